/*
 * Inflates widget_quick_access without a parent. It resolves the bubble, status view, card, five
 * state groups, texts, timers and buttons into one binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.view.TimerButton
import com.evnevik.driver.core.ui.view.ProgressButton
import com.evnevik.driver.core.ui.view.TimerSmallView
import com.evnevik.driver.core.ui.view.TimerView
import com.evnevik.driver.feature.booking.service.BubbleImageView

/**
 * View binding of layout widget_quick_access: the quick-access overlay of DriverOnlineService, a
 * draggable bubble with its status dot beside a card whose groups show the idle, offer, booking,
 * scatter or cancelled state.
 */
class WidgetBinding private constructor(
    val root: FrameLayout,
    val bubble: BubbleImageView,
    val statusView: TimerSmallView,
    val card: View,
    val groupIdle: View,
    val groupAccept: View,
    val groupBooking: View,
    val groupScatter: View,
    val groupCancelled: View,
    val txtAddress: TextView,
    val txtVehicleAndPassenger: TextView,
    val addressText: TextView,
    val autoAcceptTimer: TimerView,
    val acceptTimerButton: TimerButton,
    val btnDecline: Button,
    val timerWaitingTimes: TimerSmallView,
    val actionButton: ProgressButton,
) {
    companion object {
        /**
         * Because the parent is null, the root's own layout_ attributes are not applied. The root
         * must be a FrameLayout, or the cast throws.
         */
        fun inflate(inflater: LayoutInflater): WidgetBinding = bind(inflater.inflate(R.layout.widget_quick_access, null) as FrameLayout)

        /**
         * Arguments are positional in constructor order. The card and the five group slots are
         * plain View, so reordering them compiles yet swaps states. txtAddress and addressText are
         * distinct ids. Each id must hold its declared class, such as TimerButton or
         * ProgressButton.
         */
        fun bind(root: FrameLayout) = WidgetBinding(
            root,
            root.findViewById(R.id.bubble),
            root.findViewById(R.id.statusView),
            root.findViewById(R.id.card),
            root.findViewById(R.id.groupIdle),
            root.findViewById(R.id.groupAccept),
            root.findViewById(R.id.groupBooking),
            root.findViewById(R.id.groupScatter),
            root.findViewById(R.id.groupCancelled),
            root.findViewById(R.id.txtAddress),
            root.findViewById(R.id.txtVehicleAndPassenger),
            root.findViewById(R.id.addressText),
            root.findViewById(R.id.autoAcceptTimer),
            root.findViewById(R.id.acceptTimerButton),
            root.findViewById(R.id.btnDecline),
            root.findViewById(R.id.timerWaitingTimes),
            root.findViewById(R.id.actionButton),
        )
    }
}
