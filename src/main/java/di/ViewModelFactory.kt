/*
 * Creates view models by looking up a numeric id for the requested class. A FeatureProvider then
 * builds that id from the app component, which the factory captures once at construction.
 */
package di

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import changeDestination.ChangeDestinationViewModel
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.login.LoginViewModel
import com.evnevik.driver.feature.main.ui.FleetViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel
import com.evnevik.driver.feature.main.ui.fragment.home.adyen.AdyenViewModel
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import com.evnevik.driver.feature.statistics.ui.StatisticsViewModel
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import holder.ComponentHolder
import com.evnevik.driver.feature.booking.ui.reject.RejectViewModel
import splash.SplashViewModel
import login.ui.TenantViewModel
import trip.details.TaxiMeterViewModel

/** Builds the app's view models through their FeatureProvider ids (in place of Hilt). */
class ViewModelFactory(context: Context) : ViewModelProvider.Factory {
    /**
     * The application must implement ComponentHolder, and its component must be an AppComponent;
     * otherwise construction throws ClassCastException.
     */
    private val feature = FeatureModule((context.applicationContext as ComponentHolder<*>).getComponent() as AppComponent)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Lookup is by exact class, so a subclass of a listed view model gets no id.
        val id = ids[modelClass] ?: throw IllegalArgumentException("No provider for ${modelClass.name}")
        // A new FeatureProvider serves each request. cast throws ClassCastException if the id
        // yields another type, and !! turns a null result into a NullPointerException.
        return modelClass.cast(FeatureProvider(feature.appComponent, feature, id).get())!!
    }

    private companion object {
        /**
         * These ids must agree with FeatureProvider's numbering; for example, RejectViewModel
         * resolves to 7. A new view model needs an entry here with an id FeatureProvider handles.
         */
        val ids: Map<Class<*>, Int> = mapOf(
            AdyenViewModel::class.java to 0,
            BookingViewModel::class.java to 1,
            ChangeDestinationViewModel::class.java to 2,
            FleetViewModel::class.java to 3,
            LoginViewModel::class.java to 4,
            MainViewModel::class.java to 5,
            MapViewModel::class.java to 6,
            RejectViewModel::class.java to 7,
            RidesViewModel::class.java to 8,
            SettingsViewModel::class.java to 9,
            TenantViewModel::class.java to 10,
            SplashViewModel::class.java to 11,
            StatisticsViewModel::class.java to 12,
            TaxiMeterViewModel::class.java to 13
        )
    }
}
