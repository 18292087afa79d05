/*
 * Holds SEGMENT_SIZE slots of a BufferedChannel in one AtomicReferenceArray, with an element entry
 * and a state entry per slot. State moves that can race go through casState, while setElement and
 * setState write plainly. onCancellation turns a waiting slot into an interrupted one and clears
 * its element. For a sender, it also reports that element through channel.u when set, then
 * releases the slot with onSlotCleaned.
 */
package app.channel

import internals.Segment
import internals.Symbol
import jobs.CoroutineExceptions
import jobs.Waiter
import kotlinx.coroutines.channels.BufferedChannel
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

public class ChannelSegment<E>(
    id: Long,
    prev: ChannelSegment<E>?,
    private val channel: BufferedChannel<E>?,
    pointers: Int
) : Segment<ChannelSegment<E>>(id, prev, pointers) {
    // Two entries per slot: the element at index * 2, the state at index * 2 + 1.
    private val cells = AtomicReferenceArray<Any?>(SEGMENT_SIZE * 2)
    override val segmentSize: Int
        get() = SEGMENT_SIZE

    override fun onCancellation(index: Int, context: CoroutineContext) {
        // Indices from SEGMENT_SIZE upwards refer to the sending side of a slot.
        val isSender = index >= SEGMENT_SIZE
        // For example, with a segment size of 32, index 35 is the sender side of slot 3, and index
        // 3 is its receiver side.
        val slot = if (isSender) index - SEGMENT_SIZE else index
        // Read the element of the specified cell
        val element = cells[slot * 2]
        // The element is read once before the loop, so a cancelled sender reports the value seen
        // on entry even if the slot is cleared meanwhile.
        while (true) {
            val state: Any? = getState(slot)
            when {
                // Mark the waiting cell as interrupted and drop its element.
                state is Waiter || state is ScrollSpecs -> {
                    // A failed CAS means the state changed under this call, and the loop reads it
                    // again.
                    if (casState(slot, state, if (isSender) INTERRUPTED_SEND else INTERRUPTED_RCV)) {
                        setElement(slot, null)
                        // !isSender tells onSlotCleaned whether the slot was on the receiving
                        // side. Only then is its global index passed to channel.J.
                        onSlotCleaned(slot, !isSender)
                        if (isSender) {
                            val onUndelivered = channel!!.u
                            if (onUndelivered != null) {
                                val exception = kotlinx.coroutines.internal.b_2.b(onUndelivered, element, null)
                                if (exception != null) {
                                    CoroutineExceptions.handle(context, exception)
                                }
                            }
                        }
                        return
                    }
                }
                // Already interrupted: the element is cleared again and a sender's element is
                // still reported, but the slot is not released a second time.
                state === INTERRUPTED_SEND ||
                        state === INTERRUPTED_RCV -> {
                    setElement(slot, null)
                    if (isSender) {
                        val onUndelivered = channel!!.u
                        if (onUndelivered != null) {
                            val exception = kotlinx.coroutines.internal.b_2.b(onUndelivered, element, null)
                            if (exception != null) {
                                CoroutineExceptions.handle(context, exception)
                            }
                        }
                    }
                    return
                }
                // Restart while the cell is being resumed concurrently.
                state === RESUMING_BY_RCV ||
                        state === RESUMING_BY_EB -> {
                    // The loop spins until the resuming party has moved the state on.
                    continue
                }
                // Finished or closed slots need no cleanup.
                state === DONE_RCV || state === DONE || state === CLOSED -> {
                    return
                }
                else -> error("unexpected state: $state")
            }
        }
    }

   /**
    * Slot i uses entries 2i and 2i+1. For example, slot 5 uses entries 10 and 11.
    */
   fun setElement(index: Int, elem: Any?) { cells[index * 2] = elem }

    fun getState(index: Int): Any? = cells[index * 2 + 1]

    fun setState(index: Int, state: Symbol) { cells[index * 2 + 1] = state }

    public fun casState(index: Int, from: Any?, to: Any?): Boolean = cells.compareAndSet(index * 2 + 1, from, to)

    // Optionally reports the slot's global index to the channel, then releases the slot.
    fun onSlotCleaned(indexInSegment: Int, isIteratorFilled: Boolean) {
        if (isIteratorFilled) {
            // The global index is the segment id times SEGMENT_SIZE plus the slot. For example,
            // segment 2, slot 6 gives 2 * SEGMENT_SIZE + 6.
            channel!!.J(id * SEGMENT_SIZE + indexInSegment)
        }
        remove()
    }
}
