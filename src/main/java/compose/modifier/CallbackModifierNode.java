/*
 * Holds two Function1 callback fields as an EventHandlerNode, with no logic of its own.
 */
package compose.modifier;

import androidx.compose.ui.c_2;

import kotlin.jvm.functions.Function1;

import nodes.EventHandlerNode;

public final class CallbackModifierNode extends c_2 implements EventHandlerNode {
     public Function1 focusCallback;
     public Function1 drawCallback;
}
