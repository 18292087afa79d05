/*
 * Inflates or binds fragment_allow_on_top and maps its four controls to generic slot names.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout fragment_allow_on_top: primary button, description, quick-access switch, title. */
class FragmentAllowOnTopBinding private constructor(
    val root: View,
    val primary: Button,
    val secondary: TextView,
    val tertiary: CompoundButton,
    val quaternary: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_allow_on_top, parent, attachToParent))

        /**
         * Slot order: primary is allowOnTopButton, secondary the description, tertiary
         * quickAccessSwitch (a CompoundButton, so its checked state is readable) and quaternary
         * the title. Keep ids and slots paired when editing.
         */
        fun bind(root: View) = FragmentAllowOnTopBinding(
            root,
            root.findViewById(R.id.allowOnTopButton),
            root.findViewById(R.id.allowOnTopDescription),
            root.findViewById(R.id.quickAccessSwitch),
            root.findViewById(R.id.allowOnTopTitle),
        )
    }
}
