package databinding

import android.view.View
import android.widget.TextView

/** View binding of layout view_online_idle_heatmap (merged into OnlineIdleHeatmapView). */
class ViewOnlineIdleHeatmapBinding(
    val root: View,
    val heatmapTextView: TextView,
    val idleTextView: TextView,
    val onlineTextView: TextView,
)
