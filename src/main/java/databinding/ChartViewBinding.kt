/*
 * Resolves the labels and bars already merged into a ChartView: three axis labels, four bottom
 * labels, and seven primary plus seven secondary bars.
 */
package databinding

import android.view.View
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout chart_view, merged into a ChartView. */
class ChartViewBinding private constructor(
    val root: View,
    val startLabel: TextView, val midLabel: TextView, val endLabel: TextView,
    val bottomLabel0: TextView, val bottomLabel1: TextView, val bottomLabel2: TextView, val bottomLabel3: TextView,
    val primaryBar0: View, val primaryBar1: View, val primaryBar2: View, val primaryBar3: View,
    val primaryBar4: View, val primaryBar5: View, val primaryBar6: View,
    val secondaryBar0: View, val secondaryBar1: View, val secondaryBar2: View, val secondaryBar3: View,
    val secondaryBar4: View, val secondaryBar5: View, val secondaryBar6: View,
) {
    companion object {
        /**
         * bind inflates nothing, so root must already contain chart_view's views. Arguments follow
         * constructor order. Because most slots share the View or TextView type, swapping two
         * lookups compiles yet misplaces bars. The numeric suffix of each id matches its field, so
         * primaryBar3 is the fourth of seven.
         */
        fun bind(root: View) = ChartViewBinding(
            root,
            root.findViewById(R.id.startLabel), root.findViewById(R.id.midLabel), root.findViewById(R.id.endLabel),
            root.findViewById(R.id.bottomLabel0), root.findViewById(R.id.bottomLabel1),
            root.findViewById(R.id.bottomLabel2), root.findViewById(R.id.bottomLabel3),
            root.findViewById(R.id.primaryBar0), root.findViewById(R.id.primaryBar1), root.findViewById(R.id.primaryBar2),
            root.findViewById(R.id.primaryBar3), root.findViewById(R.id.primaryBar4), root.findViewById(R.id.primaryBar5),
            root.findViewById(R.id.primaryBar6),
            root.findViewById(R.id.secondaryBar0), root.findViewById(R.id.secondaryBar1), root.findViewById(R.id.secondaryBar2),
            root.findViewById(R.id.secondaryBar3), root.findViewById(R.id.secondaryBar4), root.findViewById(R.id.secondaryBar5),
            root.findViewById(R.id.secondaryBar6),
        )
    }
}
