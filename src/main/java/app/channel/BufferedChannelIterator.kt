/*
 * Iterates over a BufferedChannel in two steps. hasNext claims the next receive cell, takes or
 * waits for its element, and keeps it in nextValue. next then returns that value and resets the
 * field. While suspended, the iterator itself is handed to the channel as the Waiter, and
 * continuation holds the sink that is later resumed with true, with false, or with the close
 * cause. Calls must alternate, because next throws unless a hasNext call has filled nextValue.
 */
package app.channel

import internals.Segment
import jobs.ContinuationSink
import jobs.ContinuationSinks
import jobs.Waiter
import kotlinx.coroutines.channels.BufferedChannel
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class BufferedChannelIterator<E>(
    private val channel: BufferedChannel<E>
) : Waiter {
    /**
     * Set only while hasNext is suspended and cleared before that call resumes. onCellSkipped
     * forwards to it only during that time.
     */
    private var continuation: ContinuationSink? = null

    // Element fetched by [hasNext], [CLOSED] once the channel is closed, or [UNDEFINED] when none is pending.
    private var nextValue: Any? = UNDEFINED

    /**
     * With no suspended call pending, the skip is ignored.
     */
    override fun onCellSkipped(segment: Segment<*>, index: Int) {
        continuation?.onCellSkipped(segment,  index)
    }

    suspend fun hasNext(): Boolean {
        // Read the top-level channel segment.
        var segment = BufferedChannel.A.get(channel) as ChannelSegment<E>
        // Is the channel closed?
        while (!channel.x()) {
            // Take the next cell by incrementing the receivers counter.
            val r = BufferedChannel.w.getAndIncrement(channel)
            // Cell number r splits into a segment id and a slot. For example, with a segment size
            // of 32, r = 70 gives segment 2, slot 6.
            val id: Long = r / SEGMENT_SIZE
            val i: Int = (r % SEGMENT_SIZE).toInt()
            // Move to the segment that holds the cell.
            if (segment.id != id) {
                // On null the claimed cell is abandoned, and the loop claims a fresh one.
                segment = channel.n(id, segment) ?: continue
            }
            // The first attempt passes no waiter, so it can report SUSPEND instead of registering.
            // The suspending path repeats the call with this iterator as the waiter.
            val result = channel.H(segment, i, r, null)
            if (result === FAILED) {
                throw IllegalStateException("unreachable")
            }
            // A POISONED cell yields no element. The slot is released when r is below channel.r(),
            // and the loop moves to the next cell.
            if (result === POISONED) {
                if (r < channel.r()) {
                    segment.onSlotsCleaned()
                }
                continue
            }
            if (result === SUSPEND) {
                return suspendCoroutineUninterceptedOrReturn<Boolean> sc@{ uCont ->
                    val cont = ContinuationSinks.createSink(uCont.intercepted())
                    try {
                        // Stored before the waiter is registered, because onCellSkipped reads it
                        // as soon as this iterator is known to the channel.
                        continuation = cont
                        val suspendResult = channel.H(segment, i, r, this)
                        if (suspendResult === FAILED) {
                            // On FAILED the skip goes straight to the sink, and the suspension
                            // result is taken from the sink.
                            onCellSkipped(segment, i)
                            return@sc cont.result
                        }
                        val context = cont.context
                        val onUndelivered = channel.u
                        val element: Any?
                        if (suspendResult === POISONED) {
                            if (r < channel.r()) {
                                segment.onSlotsCleaned()
                            }
                            // Retry from the current top-level segment.
                            var retrySegment = BufferedChannel.A.get(channel) as ChannelSegment<E>
                            var retryResult: Any? = null
                            while (true) {
                                if (channel.x()) {
                                    // The iterator is already suspended here, so the close goes
                                    // through the sink. It resumes with false when channel.o() is
                                    // null and with that cause otherwise, matching the
                                    // non-suspended exit at the end of hasNext.
                                    val waiter = continuation!!
                                    continuation = null
                                    nextValue = CLOSED
                                    val cause = channel.o()
                                    if (cause == null) {
                                        waiter.resumeWith(Result.success(false))
                                    } else {
                                        waiter.resumeWith(Result.failure(cause))
                                    }
                                    return@sc cont.result
                                }
                                val retryR = BufferedChannel.w.getAndIncrement(channel)
                                val retryId: Long = retryR / SEGMENT_SIZE
                                val retryI: Int = (retryR % SEGMENT_SIZE).toInt()
                                if (retrySegment.id != retryId) {
                                    retrySegment = channel.n(retryId, retrySegment) ?: continue
                                }
                                retryResult = channel.H(retrySegment, retryI, retryR, this)
                                if (retryResult === FAILED) {
                                    onCellSkipped(retrySegment, retryI)
                                    return@sc cont.result
                                }
                                if (retryResult !== POISONED) {
                                    break
                                }
                                if (retryR < channel.r()) {
                                    retrySegment.onSlotsCleaned()
                                }
                            }
                            // Every retry call passes the waiter, so SUSPEND is treated as
                            // impossible.
                            if (retryResult === SUSPEND) {
                                throw IllegalStateException("unexpected")
                            }
                            retrySegment.onSlotsCleaned()
                            element = retryResult
                        } else {
                            segment.onSlotsCleaned()
                            element = suspendResult
                        }
                        // The element is stored before the resume, so next finds it as soon as the
                        // caller continues.
                        nextValue = element
                        continuation = null
                        // When channel.u is non-null, a value built from it, the element and the
                        // context is passed along with true.
                        cont.resume(true, onUndelivered?.let { kotlinx.coroutines.internal.b_2.a(it, element, context) })
                    } catch (e: Throwable) {
                        // The sink is cancelled before the exception propagates, so it is not left
                        // pending.
                        cont.cancel()
                        throw e
                    }
                    cont.result
                }
            }
            // An element obtained without suspending is stored, and true is returned at once.
            segment.onSlotsCleaned()
            nextValue = result
            return true
        }
        nextValue = CLOSED
        val cause: Throwable? = channel.o()
        // A cause is rethrown. Without one, iteration ends with false.
        if (cause != null) throw cause
        return false
    }

    @Suppress("UNCHECKED_CAST")
    public operator fun next(): E {
        val value = nextValue
        // UNDEFINED means next was called without a preceding hasNext, or twice after one.
        if (value === UNDEFINED) {
            throw IllegalStateException("`hasNext()` has not been invoked")
        }
        // Reset before the CLOSED check, so a repeated call fails with the hasNext message instead
        // of the close error.
        nextValue = UNDEFINED
        if (value === CLOSED) {
            throw channel.p()
        }
        return value as E
    }
}
