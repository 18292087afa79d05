/*
 * Immutable widget node that pairs a ViewType and a BaseBuilder component with a list of actions,
 * on top of the id held by BaseWidget.
 */
package inapp.campaign;

import app.bridge.BaseBuilder;

import com.moengage.inapp.internal.model.enums.ViewType;

import java.util.ArrayList;
import java.util.List;

public final class InAppWidget extends BaseWidget {
    public final ViewType viewType;
    public final BaseBuilder component;
    public final List actions;

    public InAppWidget(int id, ViewType viewType, BaseBuilder component, ArrayList actions) {
        super(id);
        this.viewType = viewType;
        this.component = component;
        this.actions = actions;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o != null && InAppWidget.class == o.getClass()) {
            InAppWidget other = (InAppWidget) o;
            if (this.viewType != other.viewType) {
                return false;
            } else if (!this.component.equals(other.component)) {
                return false;
            } else {
                if (this.actions != null) {
                    result = this.actions.equals(other.actions);
                } else {
                    result = other.actions == null;
                }

                return result;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public String toString() {
        return "InAppWidget{viewType=" + this.viewType + ", component=" + this.component + ", actions=" + this.actions + ", id=" + this.id + '}';
    }
}
