/*
 * Observes lifecycle events and acts in one of two ways, picked by kind. Kind 0 reads primary,
 * secondary and tertiary as a Context, a MapViewModel and a callback, and reacts to resume. Any
 * other kind reads them as a DragPhase, a target Lifecycle.State and a DragStartHelper, keeping
 * that helper in the phase's observers only while the owner is at or above the target state.
 */
package listeners

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import helpers.AppHelper
import observers.DragPhase
import observers.DragStartHelper

class LifecycleEventHandler(
    val primary: Any, val secondary: Any, val tertiary: Any, val kind: Int
    ) : LifecycleEventObserver {
        override fun onStateChanged(
            source: LifecycleOwner, event: Lifecycle.Event
        ) {
            when (kind) {
                0 -> {
                    val context = primary as Context
                    val mapViewModel = secondary as MapViewModel
                    val onHasLocationPermission = tertiary as () -> Unit
                    // Checked on every resume rather than once, so both steps run only when fine
                    // and coarse location are both granted at that moment.
                    if (event == Lifecycle.Event.ON_RESUME && AppHelper.hasFineLocationPermission(context) && AppHelper.hasCoarseLocationPermission(
                            context
                        )
                    ) {
                        mapViewModel.toggleHeatMapVisibility()
                        onHasLocationPermission.invoke()
                    }
                }

                else -> {
                    val lifecycle = primary as DragPhase
                    val state = secondary as Lifecycle.State
                    // upTo gives the event that brings the owner into the target state, for
                    // example ON_START for STARTED; downFrom below gives the event that leaves it,
                    // ON_STOP for STARTED.
                    val internalState = Lifecycle.Event.upTo(state)
                    val handler = lifecycle.dispatch
                    val begin = lifecycle.observers
                    val observer = tertiary as DragStartHelper
                    // Entering the state adds the observer and runs dispatch at once; leaving it
                    // removes the observer and runs dispatch again, so dispatch sees each change.
                    if (event == internalState) {
                        begin.add(observer)
                        handler.run()
                        return
                    }
                    // On destroy the observer goes to removeObserver and the method returns
                    // without running dispatch.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(observer)
                        return
                    }
                    if (event == Lifecycle.Event.downFrom(state)) {
                        begin.remove(observer)
                        handler.run()
                    }
                }
            }
        }
    }
