package app.booking.ui;

import android.view.View;

import com.evnevik.driver.feature.booking.ui.booking.BookingFragment;

import sheet.Cancellable;
import sheet.ViewListenerBase;

/**
 * A single listener class whose behaviour is chosen by type. value is cast to the target that type
 * expects.
 */
public final class BookingViewListener extends ViewListenerBase {
    public final int type;
    public final Object value;

    public BookingViewListener(Object obj, int i) {
        this.type = i;
        this.value = obj;
    }

    private final void onViewBound(View view) {
    }

    @Override // sheet.ViewListenerBase
    public final void onClick(View view) {
        // Only type 0 reacts to clicks. Every other type ignores them.
        switch (this.type) {
            case 0:
                ((BookingFragment) this.value).onSheetUpdated(view);
                return;
            default:
                return;
        }
    }

    @Override // sheet.ViewListenerBase
    public final void onStateChange(View view, int i) {
        // Type 0 refreshes the sheet on any state change. Every other type cancels its Cancellable
        // value only when the state is 5.
        switch (this.type) {
            case 0:
                ((BookingFragment) this.value).onSheetUpdated(view);
                return;
            default:
                switch (i) {
                    case 5:
                        ((Cancellable) this.value).cancel();
                        return;
                    default:
                        return;
                }
        }
    }
}
