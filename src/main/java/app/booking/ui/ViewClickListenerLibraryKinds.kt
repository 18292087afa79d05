// Library internals that R8 merged into ViewClickListener (its kinds 7, 8, 9 and the fall-through),
// split out of it: a Material text field's clear-text and reset end icons, the password toggle, and
// the date picker's header toggle (com.google.android.material.datepicker.n_2). The app constructs
// ViewClickListener only with its own kinds; this file stays out of the build.
package app.booking.ui

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.view.ClearableInput
import app.view.PasswordInput
import app.view.ResettableView

/**
 * context is cast to what the chosen kind needs only when a click arrives, so a mismatched context
 * fails with ClassCastException at the first click, not at construction.
 */
class ViewClickListenerLibraryKinds(
        val context: Any,
        val discriminator: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (discriminator) {
            7 -> {
                // Clears the text only when the input view exists; updateState runs inside let, so
                // it is skipped when inputView is null.
                with(this.context as ClearableInput) {
                    // A null text skips the clear, but updateState still runs because it sits
                    // inside this let.
                    inputView?.let {
                it.text?.clear()
            updateState()
                    }
                }
                return
            }
            8 -> {
                // Kind 8 delegates entirely to reset; the clicked view is not used.
                with(this.context as ResettableView) {
                    reset()
                }
                return
            }
            9 -> {
                with(this.context as PasswordInput) {
                    // A null textView skips the toggle and updateState together.
                    textView?.let {
                // Save the cursor so it can be put back after the swap; selectionEnd is -1 when
                // there is no selection, which is not restored.
                val selEnd = it.selectionEnd
                // Toggles between masked and plain text; a null method shows the password.
                if (it.transformationMethod is PasswordTransformationMethod) {
                    it.transformationMethod = null
                } else {
                    it.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (selEnd >= 0) it.setSelection(selEnd)
                // Runs after the selection is restored, so the state it reads already has the new
                // transformation and cursor.
                updateState()
                }
                }
                return
            }
            else -> {
                // Every discriminator other than 7, 8 and 9 lands here and casts context to n_2
                // before calling p.
                with(this.context as com.google.android.material.datepicker.n_2) {
                    p()
                }
                throw NullPointerException()
            }
        }
    }
}
