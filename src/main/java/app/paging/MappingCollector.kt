/*
 * Handles each consumed value by kind. Kind 0 passes it with a LoadType to a paging helper, kinds
 * 1 and 2 store it on a repository before passing it downstream, and any other kind wraps
 * preferences in SessionData. downstream and owner are untyped and cast per kind, so the
 * constructor arguments must match the kind.
 */
package app.paging

import androidx.paging.LoadType
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl
import com.evnevik.driver.data.repository.scattering.ScatteringRepositoryImpl
import coroutines.SuspendConsumer
import sessions.SessionData
import sessions.SessionKeys
import sorting.SortOrder
import util.CollectionUtils

class MappingCollector(val kind:Int,val downstream:Any,val owner:Any):SuspendConsumer{
    override suspend fun consume(value: Any?) {
        when(kind){
            0 -> androidx.paging.k_2.b(downstream as androidx.paging.k_2,owner as LoadType,value as PageRequest)
            1 -> {
                val list = value as List<Booking>
                val repo= owner as BookingRepositoryImpl
                // The cache is cleared and then refilled in full with the unsorted list. Only the
                // downstream consumer receives the copy sorted by SortOrder(8).
                repo.cachedBookings.clear()
                repo.cachedBookings.addAll(list)
                (downstream as SuspendConsumer).consume(CollectionUtils.sortedWith(SortOrder(8),list as Iterable<Booking?>))
            }
            2 -> {
                val scatter = value as Scatter
                owner as ScatteringRepositoryImpl
                // The repository field is set before forwarding, so it is already current when
                // downstream runs.
                owner.currentScatter = scatter
                (downstream as SuspendConsumer).consume(scatter)
            }
            else -> {
                val preferences = value as androidx.datastore.preferences.core.a_2
                com.google.firebase.sessions.c_2.e
                owner as com.google.firebase.sessions.c_2
                downstream as SuspendConsumer
                // The looked-up value is cast as String?, so a null result reaches SessionData as
                // null.
                downstream.consume(SessionData(preferences.b(SessionKeys.SESSION_ID) as String?))
            }
        }
    }
}
