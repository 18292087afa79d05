/*
 * A hand-written view binding: bind finds the errorMessage view under the given root once and
 * keeps both.
 */
package stateviews

import android.view.View
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout view_state_message (a message shown instead of a page's content). */
class StateBinding private constructor(val root: View, val errorMessage: TextView) {
    companion object {
        fun bind(root: View) = StateBinding(root, root.findViewById(R.id.errorMessage))
    }
}
