/*
 * Lazily builds, configures and shows a menu popup anchored to a view, and drops it when it is
 * dismissed. getPopup creates the popup once, choosing one of two implementations by the display's
 * smaller side, and copies the helper's anchor, callback, icon and gravity settings into it.
 * showMenuPopupInternal then shows that popup, optionally at given offsets. onDismiss clears the
 * cached popup and notifies dismissListener, so the next getPopup call builds a fresh popup from
 * whatever the fields hold at that time.
 */
package menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

import view.LayoutDirectionHelper;
import view.ViewCompatState;

public class MenuPopupHelper {
    public View anchorView;
    public final Context context;
    public final int defStyleAttr;
    public final int defStyleRes;
    public PopupWindow.OnDismissListener dismissListener;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public MenuPopup popup;
    public MenuPresenterCallback presenterCallback;
    public boolean forceShowIcon;
    /**
     * Starts as Gravity.START (8388611) and is read only when a popup is built or when offsets are
     * applied.
     */
    public int dropDownGravity = 8388611;
    /**
     * Installed as the dismiss listener of every popup this helper builds.
     */
    public final DraggableState internalOnDismissListener = new DraggableState(this);

    public MenuPopupHelper(int defStyleAttr, int defStyleRes, Context context, View anchorView, MenuBuilder menu, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public final MenuPopup getPopup() {
        // Settings are copied into the popup only here, so changing anchorView, gravity or the
        // other fields while a popup is cached has no effect until onDismiss clears it.
        if (this.popup == null) {
            Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            DisplayHelper.getRealSize(display, point);
            // The smallest side of the display decides which popup variant is built
            MenuPopup cascadingMenuPopup =
                    Math.min(point.x, point.y) >= this.context.getResources().getDimensionPixelSize(2131099670) ? new OnChartClickListener(this.context, this.anchorView, this.defStyleAttr, this.defStyleRes, this.overflowOnly) : new CascadingMenuPopup(this.defStyleAttr, this.defStyleRes, this.context, this.anchorView, this.menu, this.overflowOnly);
            // Both variants receive the same configuration, whichever one the size check chose.
            cascadingMenuPopup.setMenu(this.menu);
            cascadingMenuPopup.setOnDismissListener(this.internalOnDismissListener);
            cascadingMenuPopup.setAnchorView(this.anchorView);
            cascadingMenuPopup.setCallback(this.presenterCallback);
            cascadingMenuPopup.setForceShowIcon(this.forceShowIcon);
            cascadingMenuPopup.setGravity(this.dropDownGravity);
            this.popup = cascadingMenuPopup;
        }
        return this.popup;
    }

    public final void showMenuPopupInternal(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        MenuPopup menuPopup = getPopup();
        menuPopup.setShowTitle(showTitle);
        if (useOffsets) {
            int gravity = this.dropDownGravity;
            View view = this.anchorView;
            WeakHashMap weakHashMap = ViewCompatState.viewStates;
            // Resolves START and END against the anchor's layout direction; masking with 7 keeps
            // the horizontal bits, and 5 means right. In that case x is shifted by the anchor
            // width, so a 200px anchor with xOffset 50 gives -150.
            if ((Gravity.getAbsoluteGravity(gravity, LayoutDirectionHelper.getLayoutDirection(view)) & 7) == 5) {
                xOffset -= this.anchorView.getWidth();
            }
            menuPopup.setHorizontalOffset(xOffset);
            menuPopup.setVerticalOffset(yOffset);
            // Half of a 48dp square in pixels: at density 2.0 this is 48*2/2 = 48, so the
            // epicenter spans 96px centred on the possibly shifted offsets.
            int halfSize = (int) (this.context.getResources().getDisplayMetrics().density * 48.0F / 2.0F);
            menuPopup.epicenterBounds = new Rect(xOffset - halfSize, yOffset - halfSize, xOffset + halfSize, yOffset + halfSize);
        }
        menuPopup.show();
    }

    public final boolean isShowing() {
        MenuPopup menuPopup = this.popup;
        // Returns false before the first build and after onDismiss, because the cached popup is
        // null in both cases.
        return menuPopup != null && menuPopup.isShowing();
    }

    public void onDismiss() {
        // Cleared before the listener runs, so a listener that calls isShowing sees false and a
        // call to getPopup builds a new popup.
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
