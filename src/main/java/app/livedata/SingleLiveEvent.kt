/*
 * A LiveData that delivers each value at most once. setValue raises a shared pending flag, every
 * observer is wrapped in a SingleEventObserver, and only the first wrapper to clear the flag is
 * notified.
 */
package app.livedata

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                "SingleLiveEvent",
                "Multiple observers registered but only one will be notified of changes.",
            )
        }
        // Extra observers are still registered but skip any value another wrapper already took.
        super.observe(owner, SingleEventObserver(this, observer))
    }

    override fun setValue(value: T) {
        // The flag is set before dispatch so the wrappers called inside super.setValue see it.
        pending.set(true)
        super.setValue(value)
    }

}
