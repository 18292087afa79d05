/*
 * Opens the chart's popup for a tapped bar with the given text and bar index, anchored by the
 * bar's position: 0 gives START, 6 gives END and any other position CENTER, so position 3 is
 * centered. Both kind branches make the same call, so kind does not change the result.
 */
package app.statistics.views

import android.view.View
import com.evnevik.driver.feature.statistics.ui.ChartView
import kotlin.Pair

class ChartBarClickListener(
    val chart: ChartView,
    val popupText: Pair<*, *>,
    val position: Int,
    val barIndex: Int,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                chart.showPopup(
                    view,
                    popupText,
                    when (position) {
                        0 -> ChartView.PopupPos.START
                        6 -> ChartView.PopupPos.END
                        else -> ChartView.PopupPos.CENTER
                    },
                    barIndex
                )
            }
            else -> {
                chart.showPopup(
                    view,
                    popupText,
                    when (position) {
                        0 -> ChartView.PopupPos.START
                        6 -> ChartView.PopupPos.END
                        else -> ChartView.PopupPos.CENTER
                    },
                    barIndex
                )
            }
        }
    }
}
