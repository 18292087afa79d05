package app.booking.ui;

import android.view.View;

import com.evnevik.driver.feature.booking.ui.booking.BookingFragment;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A single listener class whose behaviour is chosen by type. value is cast to the target that type
 * expects.
 */
public final class BookingViewListener extends BottomSheetBehavior.BottomSheetCallback {
    public final int type;
    public final Object value;

    public BookingViewListener(Object obj, int i) {
        this.type = i;
        this.value = obj;
    }

    private final void onViewBound(View view) {
    }

    @Override // BottomSheetBehavior.BottomSheetCallback
    public final void onSlide(View view, float slideOffset) {
        // Only type 0 reacts to slides. Every other type ignores them.
        switch (this.type) {
            case 0:
                ((BookingFragment) this.value).onSheetUpdated(view);
                return;
            default:
                return;
        }
    }

    @Override // BottomSheetBehavior.BottomSheetCallback
    public final void onStateChanged(View view, int i) {
        // Type 0 refreshes the sheet on any state change. Every other type cancels its dialog
        // value only when the state is 5 (STATE_HIDDEN).
        switch (this.type) {
            case 0:
                ((BookingFragment) this.value).onSheetUpdated(view);
                return;
            default:
                switch (i) {
                    case 5:
                        ((DialogInterface) this.value).cancel();
                        return;
                    default:
                        return;
                }
        }
    }
}
