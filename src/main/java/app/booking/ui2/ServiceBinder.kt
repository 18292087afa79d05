package app.booking.ui2

import android.os.Binder
import services.OnlineService

/** What DriverOnlineService hands to a client that binds to it. */
class ServiceBinder(val service: OnlineService?) : Binder()
