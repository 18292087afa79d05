/*
 * Activity-level component whose one method builds a ConnectivityCallbacks object from a fixed set
 * of class names. buildIgnoredClassSet puts 14 class-name strings into a presized map builder,
 * each mapped to Boolean.TRUE, and turns the builder into an ImmutableMap. It wraps that map in a
 * lookup.ClassNameMap and pairs it with a G1_2 built from this module's AppComponent and
 * ProviderHolder. Each call makes a new map and a new callbacks object.
 */
package di;

import com.google.android.gms.internal.measurement.G1_2;
import com.google.common.collect.ImmutableMap;

public final class IgnoredClassesModule implements splash.SplashInjector, login.ui.LoginActivityInjector, mainscreen.MainScreenInjector, update.result.UpdateResultInjector, viewmodel.ActivityFactoryEntry, components.FragmentBuilderEntry, components.ViewBuilderEntry, generated.ComponentMarker {
    public final AppComponent appComponentImpl;
    public final IgnoredClassesModule ignoredClassesModuleImpl = this;
    public final ProviderHolder manageAppComponentImpl;

    public IgnoredClassesModule(AppComponent appComponent, ProviderHolder manageAppComponent) {
        this.appComponentImpl = appComponent;
        this.manageAppComponentImpl = manageAppComponent;
    }

    public final callbacks.ConnectivityCallbacks buildIgnoredClassSet() {
        // Checks the size hint before the builder is created; 14 matches the number of entries
        // added below.
        state.FontProvider.checkNonNegative(14, "expectedSize");
        com.google.common.collect.a_2 builder = new com.google.common.collect.a_2(14);
        // One Boolean.TRUE is the value for every key, so the map works as a set of names.
        Boolean enabled = Boolean.TRUE;
        builder.b("com.evnevik.driver.feature.main.ui.fragment.home.adyen.a", enabled);
        builder.b("com.evnevik.driver.feature.booking.a", enabled);
        builder.b("C4.e", enabled);
        builder.b("com.evnevik.driver.feature.main.ui.a", enabled);
        builder.b("com.evnevik.driver.feature.login.c", enabled);
        builder.b("com.evnevik.driver.feature.main.ui.b", enabled);
        builder.b("com.evnevik.driver.feature.booking.ui.map.a", enabled);
        builder.b("G4.g", enabled);
        builder.b("com.evnevik.driver.feature.trips.ui.a", enabled);
        builder.b("com.evnevik.driver.feature.settings.ui.a", enabled);
        builder.b("J4.t", enabled);
        builder.b("F3.h", enabled);
        builder.b("com.evnevik.driver.feature.statistics.ui.j", enabled);
        builder.b("D4.j", enabled);
        // The builder's result is an ImmutableMap, so ClassNameMap receives a read-only map.
        ImmutableMap map = builder.a();
        lookup.ClassNameMap classNameMap = new lookup.ClassNameMap(map);
        // Hands this module's AppComponent and ProviderHolder on to G1_2.
        G1_2 componentBuilder = new G1_2(3, this.appComponentImpl, this.manageAppComponentImpl, false);
        return new callbacks.ConnectivityCallbacks(25, classNameMap, componentBuilder);
    }
}
