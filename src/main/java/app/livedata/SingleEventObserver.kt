package app.livedata

import androidx.lifecycle.Observer

/**
 * Passes a value to the wrapped observer only when it atomically clears the event's pending flag,
 * so each setValue reaches one observer.
 */
class SingleEventObserver<T>(
            val liveEvent: SingleLiveEvent<T>,
    val observer: Observer<in T>
) : Observer<T> {
    override fun onChanged(value: T) {
        if (liveEvent.pending.compareAndSet(true, false)) {
            observer.onChanged(value)
        }
    }
}
