/*
 * Defers a call to a ChartPopupListener: run passes the stored PopupHelper to the listener's
 * onPopup. Case 0 and the default branch make the same call, so every kind value gives the same
 * result.
 */
package app.runnable;

import chart.ChartPopupListener;

import popup.PopupHelper;

public final class CallbackRunnable implements Runnable {
    public final int kind;

    public final PopupHelper argument;

    public final ChartPopupListener target;

    public CallbackRunnable(ChartPopupListener target, PopupHelper argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public final void run() {
                ChartPopupListener listener = this.target;
                PopupHelper helper = this.argument;

        switch(this.kind) {
            case 0:
               listener.onPopup(helper);
               return;

            default:
               listener.onPopup(helper);
        }
    }
}
