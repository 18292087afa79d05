/*
 * Inflates accept_timer into its parent and returns the bar and text found there.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout accept_timer (merged into TimerButton): the countdown bar and the action text. */
class AcceptTimerBinding private constructor(val root: ViewGroup, val bar: ProgressBar, val text: TextView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): AcceptTimerBinding {
            // With a non-null parent this overload attaches, so the layout's views end up in
            // parent, which then serves as root and as the lookup scope.
            inflater.inflate(R.layout.accept_timer, parent)
            return AcceptTimerBinding(parent, parent.findViewById(R.id.bar), parent.findViewById(R.id.text))
        }
    }
}
