package app.booking.ui2

import android.os.Binder
import com.evnevik.driver.feature.booking.service.DriverOnlineService

/** What a client that binds to [DriverOnlineService] gets: the service itself. */
class ServiceBinder(val service: DriverOnlineService?) : Binder()
