/*
 * Collects theme preference strings and sets the matching Theme on the ThemeManager's
 * currentTheme. "theme_light" gives Light, "theme_dark" gives Dark, and "theme_auto" or any other
 * string gives Auto. Each branch returns Unit without suspending.
 */
package theme.prefs;

import coroutines.SuspendConsumer;

import com.evnevik.driver.data.model.Theme;

import com.evnevik.driver.data.utils.theme.ThemeManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ThemeFlowCollector implements SuspendConsumer {
    
    public final ThemeManager themeHolder;
    
    public ThemeFlowCollector(final ThemeManager themeHolder) {
        this.themeHolder = themeHolder;
    }
    
    @Override
    public final Object accept(final Object value, final Continuation continuation) {
        // A null value throws NullPointerException here, since a String switch dereferences its
        // argument.
        switch (((String)value)) {
            default:
                this.themeHolder.currentTheme = new Theme.Auto();
                return Unit.INSTANCE;
            case "theme_light":
                this.themeHolder.currentTheme = new Theme.Light();
                return Unit.INSTANCE;
            case "theme_dark":
                this.themeHolder.currentTheme = new Theme.Dark();
                return Unit.INSTANCE;
            case "theme_auto":
                this.themeHolder.currentTheme = new Theme.Auto();
                return Unit.INSTANCE;
        }
    }
}
