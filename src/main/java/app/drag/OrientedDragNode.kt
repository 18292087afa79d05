/*
 * A drag gesture node for one orientation that adds a DraggableState and a scroll axis spec to
 * DragGestureNode. The constructor picks the axis spec from the orientation. update lets an
 * existing node take a new parameter set: it writes each value into its field and asks for
 * invalidation only when a value that affects drag handling has changed.
 */
package app.drag

import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Velocity
import interaction.InteractionSource
import kotlinx.coroutines.CoroutineScope

class OrientedDragNode(
    var dragState: DraggableState,
    canDrag: (PointerInputChange) -> Boolean,
    var orientation: Orientation,
    enabled: Boolean,
    interactionSource: InteractionSource?,
    startDragImmediately: () -> Boolean,
    onDragStarted: suspend CoroutineScope.(startedPosition: Offset) -> Unit,
    onDragStopped: suspend CoroutineScope.(velocity: Velocity) -> Unit,
    reverseDirection: Boolean
) : DragGestureNode(
    canDrag, enabled, interactionSource, startDragImmediately,
    onDragStarted, onDragStopped, reverseDirection
) {

    val scrollAxisSpec: ScrollAxisSpec
    var dragBehavior: DragPhase = androidx.compose.foundation.gestures.f_2.a
    val dragStarter = DragStartHelper(this)

    init {
        scrollAxisSpec = when (orientation) {
            Orientation.Horizontal -> ScrollSpecs.horizontal
            Orientation.Vertical -> ScrollSpecs.vertical
        }
    }

    fun update(
        dragState: DraggableState,
        canDrag: (PointerInputChange) -> Boolean,
        orientation: Orientation,
        enabled: Boolean,
        interactionSource: InteractionSource?,
        startDragImmediately: () -> Boolean,
        onDragStarted: suspend CoroutineScope.(startedPosition: Offset) -> Unit,
        onDragStopped: suspend CoroutineScope.(velocity: Velocity) -> Unit,
        reverseDirection: Boolean
    ) {
        // The flag collects results from all the checks, so T.x0() runs at most once per update.
        // For example, it runs once when both orientation and reverseDirection change.
        var shouldInvalidate = false

        if (this.dragState != dragState) {
            this.dragState = dragState
            shouldInvalidate = true
        }
        this.I = canDrag

        if (this.orientation != orientation) {
            this.orientation = orientation
            shouldInvalidate = true
        }

        if (J != enabled) {
            J = enabled
            if (!enabled) z0()
            shouldInvalidate = true
        }

        // Changing the interaction source calls z0() while the old source is still stored, and
        // this change alone does not set shouldInvalidate.
        if (K != interactionSource) {
            z0()
            K = interactionSource
        }

        // These lambdas and canDrag are replaced on every call without being compared, and they
        // never cause invalidation.
        L = startDragImmediately
        M = onDragStarted
        N = onDragStopped

        if (O != reverseDirection) {
            O = reverseDirection
            shouldInvalidate = true
        }

        if (shouldInvalidate) T.x0()
    }
}
