/*
 * Holds a lazily computed value from DrawablePainterKt$MAIN_HANDLER$2.t, created on first access
 * with LazyThreadSafetyMode.NONE, so no locking guards it.
 */
package com.google.accompanist.drawablepainter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public abstract class b_2 {
    public static final Lazy a = LazyKt.lazy(LazyThreadSafetyMode.NONE, DrawablePainterKt$MAIN_HANDLER$2.t);
}
