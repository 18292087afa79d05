/*
 * Wraps a KeyEvent so that equals, hashCode and the string form all follow the wrapped event.
 */
package app.input

import android.view.KeyEvent

class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {

    override fun equals(other: Any?): Boolean {

        // Null and any type other than this wrapper compare unequal.
        if (other !is KeyEventWrapper) {
            return false
        } else {
            return this.nativeKeyEvent == other.nativeKeyEvent

        }


    }

    override fun hashCode(): Int {
        return nativeKeyEvent.hashCode()
    }

    override fun toString(): String {
        return "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
    }


}
