/*
 * Handles touches in one of three ways chosen by kind, with target cast to the matching type. Kind
 * 0 dismisses a popup message on an outside touch. Kind 1 handles a FancyShowCaseView focus
 * overlay. Any other kind treats target as a PopupHost and times a press. A target of the wrong
 * type throws ClassCastException.
 */
package app.inapp.touch

import android.view.MotionEvent
import android.view.View
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType
import logging.Logger
import callbacks.DismissCallbacks
import me.toptas.fancyshowcase.FancyShowCaseView
import popupwindow.PopupHost

class TouchDispatcher(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when(kind) {
            0 -> {
                val popup = target as PopupHelper
                // Only an outside touch is consumed. It reports an unknown dismiss, destroys
                // dismissTarget and then nulls listener and callbacks, so nothing fires later.
                return if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    popup.manager.also {

                        (it.displayCallbacks as DismissCallbacks?)?.messageDismissed(InAppMessagingDismissType.UNKNOWN_DISMISS_TYPE)
                        Logger.debug("Dismissing fiam")
                        it.destroy(
                            popup.dismissTarget
                        )
                        it.listener = null
                        it.displayCallbacks = null
                    }

                    true;
                } else false;
            }
            1 -> {
                val fancyShowCaseView = target as FancyShowCaseView

                if (event.actionMasked == MotionEvent.ACTION_DOWN) {

                    // A down event inside the focus area passes through (returns false) only when
                    // it is also inside clickableArea. With no clickableArea it returns false.
                    // focusArea must not be null.
                    if (fancyShowCaseView.properties.focusTouchEnabled
                        && fancyShowCaseView.presenter.isTouchInside(
                            event.x,
                            event.y,
                            fancyShowCaseView.properties.focusArea!!
                        )
                    )
                        return fancyShowCaseView.properties.clickableArea?.let {
                            !fancyShowCaseView.presenter.isTouchInside(
                                event.x,
                                event.y,
                                it
                            )
                        } ?: false

                    // Any other down event hides the view if closeOnTouch is set. Every kind-1
                    // event not returned above is consumed.
                    if (fancyShowCaseView.properties.closeOnTouch)
                        fancyShowCaseView.hide()
                }
                return true
            }
        }
        val popupHelper = target as PopupHost
        val x = event.x.toInt()
        val y = event.y.toInt()
        // A down event inside the showing popup (x in 0 to width-1) schedules pendingRunnable 250
        // ms later, and an up event cancels it. The runnable runs only if the press lasts 250 ms
        // or more. Events are never consumed.
        if (event.action == MotionEvent.ACTION_DOWN && popupHelper.popupWindow != null && popupHelper.popupWindow!!.isShowing && x >= 0 && x < popupHelper.popupWindow!!.getWidth() && y >= 0 && y < popupHelper.popupWindow!!.getHeight()) {
            popupHelper.handler.postDelayed(popupHelper.pendingRunnable, 250)
        } else if (event.action == MotionEvent.ACTION_UP) {
            popupHelper.handler.removeCallbacks(popupHelper.pendingRunnable)
        }
        return false
    }
}
