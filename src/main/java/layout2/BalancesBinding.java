/*
 * Keeps eight untyped slots, a through h, which are used in two ways. The nine-argument
 * constructor fills them with a Group, four Views, two TextViews and an extra object. The
 * no-argument constructor leaves them all null, so a can later hold a LayoutOrientation for
 * getMainSize.
 */
package layout2;

import android.view.View;
import android.widget.TextView;

import androidx.compose.foundation.layout.LayoutOrientation;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import measure.PlacedChild;

public final class BalancesBinding {

    /**
     * Returns the size along the main axis: the width when horizontal, otherwise the height.
     */
    public final int getMainSize(PlacedChild measurable) {
        // a is cast to LayoutOrientation, so a View stored there throws ClassCastException; a null
        // or Vertical value gives the height.
        return (LayoutOrientation) a == LayoutOrientation.Horizontal ? measurable.width : measurable.height;
    }

    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;

    public BalancesBinding(ConstraintLayout constraintLayout, Group group, View backlightBg, View contacts, View handImageview, View topBg, TextView tvBalance, TextView tvMileage, Object extra) {
        a = group;
        b = backlightBg;
        c = contacts;
        d = handImageview;
        e = topBg;
        f = tvBalance;
        g = tvMileage;
        h = extra;
    }

    public BalancesBinding() {
    }
}
