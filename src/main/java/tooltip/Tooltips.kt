/*
 * Chains the home screen's FancyShowCaseView tooltips. PopupHelper pairs an anchor with its
 * showcase, the inflate listener connects the layout's dismiss button to hiding that showcase and
 * notifying the listener, and TooltipQueue passes its showcases to a FancyShowCaseQueue.
 */
package tooltip

import android.view.View
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.listener.OnViewInflateListener

/** One home tooltip: the view it points at and its showcase. */
class PopupHelper {
    var anchorView: View? = null
    var showCaseView: FancyShowCaseView? = null
}

/** Runs when a home tooltip is dismissed. */
fun interface TooltipDismissListener {
    fun onDismiss()
}

/** The tooltip_auto_accept layout: its button dismisses the tooltip. */
class TooltipInflateListener(private val popup: PopupHelper, private val dismiss: TooltipDismissListener) :
    OnViewInflateListener {
    override fun onViewInflated(view: View) {
        view.findViewById<View>(com.evnevik.driver.R.id.tooltipDismiss).setOnClickListener {
            // A PopupHelper without a showcase still notifies the dismiss listener.
            popup.showCaseView?.hide()
            dismiss.onDismiss()
        }
    }
}

/** The home screen's tooltips, shown one after another. */
class TooltipQueue {
    val items = mutableListOf<PopupHelper?>()
    val showCases = mutableListOf<FancyShowCaseView>()
    val anchorViews = mutableListOf<View>()
    private val fancyQueue = FancyShowCaseQueue()

    val current get() = fancyQueue.current
    val queue get() = fancyQueue.queue

    fun show() {
        // Only showCases reach the queue, so fill the list before calling show; showcases added
        // later are not queued.
        showCases.forEach { fancyQueue.add(it) }
        fancyQueue.show()
    }
}
