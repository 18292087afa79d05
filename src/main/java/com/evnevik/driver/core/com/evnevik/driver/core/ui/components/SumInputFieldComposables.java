/*
 * Holds two ComposableLambdaImpl instances created once at class load, each wrapping the static t
 * field of its lambda class; loading also initializes the third lambda class.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SumInputFieldComposables {
    public static final ComposableLambdaImpl lambda1 = new ComposableLambdaImpl(1252223794, false, ComposableSingletons$SumInputFieldKt$lambda_1$1.t);
    public static final ComposableLambdaImpl lambda2 = new ComposableLambdaImpl(-1911938713, false, ComposableSingletons$SumInputFieldKt$lambda_2$1.t);

    static {
        // Reads the third lambda's static field, which initializes its class.
        int lambda3 = ComposableSingletons$SumInputFieldKt$lambda_3$1.t;
    }
}
