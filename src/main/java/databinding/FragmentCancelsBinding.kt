/*
 * Inflates fragment_cancels and resolves a count text and a bar view for each of four cancellation
 * categories. It also resolves the info group, the progress bar and an error block.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.evnevik.driver.R

/** View binding of layout fragment_cancels. */
class FragmentCancelsBinding private constructor(
    val root: View,
    val groupCancelsInfo: Group,
    val progressBar: ProgressBar,
    val textDriverCanceled: TextView,
    val textNotConfirmed: TextView,
    val textPassengerCancelled: TextView,
    val textPassengerNotArrived: TextView,
    val viewChartDriverCanceled: View,
    val viewChartNotConfirmed: View,
    val viewChartPassengerCancelled: View,
    val viewChartPassengerNotArrived: View,
    val layoutState: LayoutState,
) {
    /** The error block: its root, title and message. */
    class LayoutState(val root: View, val textTitle: TextView, val textMessage: TextView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCancelsBinding {
            val root = inflater.inflate(R.layout.fragment_cancels, parent, attachToParent)
            // The error block is resolved first so that textTitle and textMessage are searched
            // only inside it. With attachToParent true, root is parent, so the other lookups span
            // parent's subtree.
            val state = root.findViewById<View>(R.id.layoutState)
            // Texts and chart views pair by category: driver cancelled, not confirmed, passenger
            // cancelled, passenger not arrived. Arguments are positional, so their order must
            // match the constructor.
            return FragmentCancelsBinding(
                root, root.findViewById(R.id.groupCancelsInfo), root.findViewById(R.id.progressBar),
                root.findViewById(R.id.textDriverCanceled), root.findViewById(R.id.textNotConfirmed),
                root.findViewById(R.id.textPassengerCancelled), root.findViewById(R.id.textPassengerNotArrived),
                root.findViewById(R.id.viewChartDriverCanceled), root.findViewById(R.id.viewChartNotConfirmed),
                root.findViewById(R.id.viewChartPassengerCancelled), root.findViewById(R.id.viewChartPassengerNotArrived),
                LayoutState(state, state.findViewById(R.id.textTitle), state.findViewById(R.id.textMessage)),
            )
        }
    }
}
