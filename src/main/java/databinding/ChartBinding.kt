/*
 * Inflates fragment_chart and resolves its chart, stat texts, progress bar, info group and nested
 * empty-state block into one binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.evnevik.driver.R
import com.evnevik.driver.feature.statistics.ui.ChartView

/** View binding of layout fragment_chart. */
class ChartBinding private constructor(
    val root: View,
    val chart: ChartView,
    val statTitle: TextView,
    val statA: TextView,
    val statB: TextView,
    val statC: TextView,
    val summaryText: TextView,
    val groupChartInfo: Group,
    val progressBar: ProgressBar,
    val stateLayout: StateLayout,
) {
    /** The empty-state block: its root and its message. */
    class StateLayout(val root: View, val text: TextView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChartBinding {
            // When attachToParent is true, inflate returns parent rather than the layout's own
            // root, so root and all lookups then cover parent's whole subtree.
            val root = inflater.inflate(R.layout.fragment_chart, parent, attachToParent)
            // The state block is found first so that its text is searched inside it. This keeps
            // another view with id text elsewhere in the layout from being picked up.
            val state = root.findViewById<View>(R.id.stateLayout)
            // Arguments are positional in constructor order, so swapping two lookups of the same
            // type still compiles but binds the wrong views.
            return ChartBinding(
                root, root.findViewById(R.id.chart), root.findViewById(R.id.statTitle),
                root.findViewById(R.id.statA), root.findViewById(R.id.statB), root.findViewById(R.id.statC),
                root.findViewById(R.id.summaryText), root.findViewById(R.id.groupChartInfo),
                root.findViewById(R.id.progressBar), StateLayout(state, state.findViewById(R.id.text)),
            )
        }
    }
}
