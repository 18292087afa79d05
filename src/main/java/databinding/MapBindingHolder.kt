/*
 * Inflates or binds fragment_page_home and gathers its views into one holder. These are the map,
 * the top and bottom sheets with their Compose hosts, the status card, the action buttons, the
 * radius stepper, the heatmap and the empty state.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evnevik.driver.R
import com.evnevik.driver.feature.main.ui.custom.OnlineIdleHeatmapView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/** View binding of layout fragment_page_home (the driver's home screen). */
class MapBindingHolder private constructor(
    val root: CoordinatorLayout,
    val mapView: View,
    val transparentOverlay: View,
    val topSheet: View,
    val composeTop: ComposeView,
    val statusCard: MaterialCardView,
    val statusText: TextView,
    val containerButtons: View,
    val fabA: MaterialButton,
    val fabB: MaterialButton,
    val fabC: MaterialButton,
    val btnRecenter: View,
    val btnRefresh: View,
    val btnAutoAccept: View,
    val btnOnlineIdle: View,
    val btnTripCategories: View,
    val heatmap: OnlineIdleHeatmapView,
    val containerRadius: View,
    val prevButton: ImageButton,
    val radiusText: TextView,
    val nextButton: ImageButton,
    val emptyState: View,
    val bottomSheet: FrameLayout,
    val bottomSheetContainer: View,
    val composeBottom: ComposeView,
) {
    companion object {
        /**
         * When attachToParent is true, inflate returns parent, so bind receives and casts parent
         * rather than the layout's root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MapBindingHolder =
            bind(inflater.inflate(R.layout.fragment_page_home, parent, attachToParent))

        /**
         * root must be a CoordinatorLayout, or the cast throws ClassCastException. Each id is
         * looked up as the type its constructor slot declares, so a view of another class under
         * fabA or heatmap fails when bound. Arguments are positional, and because many slots are
         * plain View, a swapped pair still compiles.
         */
        fun bind(root: View) = MapBindingHolder(
            root as CoordinatorLayout,
            root.findViewById(R.id.mapView),
            root.findViewById(R.id.transparentOverlay),
            root.findViewById(R.id.topSheet),
            root.findViewById(R.id.composeTop),
            root.findViewById(R.id.statusCard),
            root.findViewById(R.id.statusText),
            root.findViewById(R.id.containerButtons),
            root.findViewById(R.id.fabA),
            root.findViewById(R.id.fabB),
            root.findViewById(R.id.fabC),
            root.findViewById(R.id.btnRecenter),
            root.findViewById(R.id.btnRefresh),
            root.findViewById(R.id.btnAutoAccept),
            root.findViewById(R.id.btnOnlineIdle),
            root.findViewById(R.id.btnTripCategories),
            root.findViewById(R.id.heatmap),
            root.findViewById(R.id.containerRadius),
            root.findViewById(R.id.prevButton),
            root.findViewById(R.id.radiusText),
            root.findViewById(R.id.nextButton),
            root.findViewById(R.id.emptyState),
            root.findViewById(R.id.bottomSheet),
            root.findViewById(R.id.bottomSheetContainer),
            root.findViewById(R.id.composeBottom),
        )
    }
}
