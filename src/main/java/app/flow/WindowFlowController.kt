/*
 * Packs several unrelated roles into one class, chosen by the kind fixed at construction, with the
 * four untyped fields read differently for each role. As a keyframe animation spec (kind 5), owner
 * holds the keyframe map, windowSize the duration, and sink and pendingQueue become value and
 * velocity vectors that are allocated lazily and reused across calls. As a stream flow controller
 * (kind 4), pendingQueue holds the connection-level window and owner the transport whose active
 * streams share it, and sink is flushed after writes. As a request queue (kind 0, built by
 * getInstance), pendingQueue holds the current MessengerConnection that enqueue offers requests
 * to.
 */
package app.flow

import android.content.Context
import android.util.Log

import animation.AnimVector
import animation.DurationAnimationSpec
import animation.EasingCurve
import animation.EasingCurves

import bytes.ByteQueue

import inapp.campaign.InAppCampaign

import common.Helpers

import flows.SuspendBlock

import framing.FrameSink

import java.io.IOException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.channels.BufferOverflow

import status.WriteStatus

import tasks.TaskState

import threads.NamedThreadFactory

import transport.ClientTransport
import transport.StreamState
import transport.TransportHandle

class WindowFlowController : DurationAnimationSpec {
    /**
     * Selects the role; every cast of the untyped fields below assumes the kind that the matching
     * constructor set, so calling a method meant for another kind fails with ClassCastException.
     */
    @JvmField
    val kind: Int

    /**
     * Keyframe map for kind 5, transport for kind 4, application context for kind 0, block for
     * kind 1; toString reads it as an InAppCampaign for kind 3.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Duration in milliseconds for kind 5, the initial stream window for kind 4 (starting at
     * 65535), capacity for kind 1.
     */
    @JvmField
    var windowSize: Int = 0

    /**
     * Frame sink flushed after stream writes for kind 4, reused value vector for kind 5, executor
     * for kind 0, overflow policy for kind 1.
     */
    @JvmField
    var sink: Any? = null

    /**
     * Connection-level StreamState for kind 4, reused velocity vector for kind 5, current
     * MessengerConnection for kind 0, coroutine context for kind 1.
     */
    @JvmField
    var pendingQueue: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(context: Context, executor: ScheduledExecutorService) {
        kind = 0
        pendingQueue = MessengerConnection(this)
        windowSize = 1
        sink = executor
        // Only the application context is kept, not the context that was passed in.
        owner = context.applicationContext
    }

    constructor(transport: TransportHandle, connection: io.grpc.okhttp.a_2) {
        kind = 4
        Helpers.notNull(transport, "transport")
        owner = transport
        sink = connection
        windowSize = 65535
        // The connection window starts at 65535; writeData and updateWindow reach it through
        // stream.controller.pendingQueue, so each stream's sends are capped by both its own window
        // and this one.
        pendingQueue = StreamState(this, 0, 65535, null)
    }

    constructor(capacity: Int, block: SuspendBlock, context: CoroutineContext, onBufferOverflow: BufferOverflow) {
        kind = 1
        owner = block
        windowSize = capacity
        sink = onBufferOverflow
        pendingQueue = context
    }

    constructor(keyframes: LinkedHashMap<*, *>, durationMillis: Int) {
        kind = 5
        owner = keyframes
        // sink and pendingQueue stay null until the first value or velocity query allocates them.
        windowSize = durationMillis
    }

    companion object {
        @JvmField
        var instance: WindowFlowController? = null

        @JvmStatic
        @Synchronized
        fun getInstance(c: Context): WindowFlowController {
            if (instance == null) {
                // The single-thread pool is wrapped as unconfigurable, so code holding the
                // executor cannot change its pool settings.
                instance = WindowFlowController(
                    c,
                    Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, NamedThreadFactory("MessengerIpcClient")))
                )
            }
            return instance!!
        }
    }
    override fun isInfinite(): Boolean {
        return false
    }
    override fun getValueFromNanos(
        nanosSinceDone: Long,
        workDurationMs: AnimVector,
        drainStartTimeDeprecated: AnimVector,
        drainStopTimeDeprecated: AnimVector
    ): AnimVector {
        // Play time is truncated to whole milliseconds and clamped to [0, duration], and the
        // result is used as the keyframe key.
        val playedTimeMs = nanosSinceDone / 1_000_000
        val numFramesBetweenRenders =
            (playedTimeMs - 0).coerceIn(0L, getDurationMillis().toLong()).toInt()
        val durationBetweenVSync = owner as Map<Int, Pair<AnimVector, EasingCurve>>
        // A keyframe at exactly this millisecond is returned as stored, with no easing and no copy
        // into the value vector.
        if (durationBetweenVSync.containsKey(numFramesBetweenRenders)) {
            return durationBetweenVSync.getValue(numFramesBetweenRenders).first
        }

        // At or after the duration the target value is returned, and at or before zero the initial
        // value, unless a keyframe sits exactly there.
        if (numFramesBetweenRenders >= windowSize) {
            return drainStartTimeDeprecated
        }
        if (numFramesBetweenRenders <= 0) {
            return workDurationMs
        }

        // The brackets start as the initial value at 0 with linear easing and the target value at
        // the duration; the loop narrows them to the nearest keyframes strictly below and strictly
        // above the play time, and only the lower keyframe supplies the easing curve.
        var previousPlayTime = 0
        var durationScaleCurve = EasingCurves.linear
        var previousDuration = workDurationMs
        var currentDuration = drainStartTimeDeprecated
        var currentPlayTime = windowSize
        for ((key, value) in durationBetweenVSync) {

            if (numFramesBetweenRenders > key && key >= previousPlayTime) {
                previousDuration = value.first
                previousPlayTime = key
                durationScaleCurve = value.second
            } else if (numFramesBetweenRenders < key && key <= currentPlayTime) {
                currentDuration = value.first
                currentPlayTime = key
            }
        }
        // Example: keyframe {100: 10, linear}, duration 300, initial 0, target 40, play time 200
        // ms; the lower bracket is 100→10 and the upper is 300→40, so the fraction is
        // (200-100)/(300-100) = 0.5 and the component becomes 0.5*10 + 0.5*40 = 25.
        val progressPriorToKeyframe =
            (numFramesBetweenRenders - previousPlayTime).toFloat() /
                    (currentPlayTime - previousPlayTime)
        val durationFraction = durationScaleCurve.transform(progressPriorToKeyframe)
        // The value vector is allocated once, shaped like the initial value, and then overwritten
        // on every call, so the returned vector is shared and changes on the next query.
        if ((sink as AnimVector?) == null) {
            sink = workDurationMs.newVector()
            pendingQueue = workDurationMs.newVector()
        }
        var i = 0
        // Components are interpolated by index up to the lower bracket's length, so the upper
        // bracket must have at least that many.
        val limit = previousDuration.length()
        while (i < limit) {
            val start = previousDuration.get(i)
            val end = currentDuration.get(i)
            ((sink as AnimVector?)
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property valueVector has not been initialized"
                )).set(
                (1 - durationFraction) * start + durationFraction * end,
                i
            )
            i++
        }
        return (sink as AnimVector?)
            ?: throw UninitializedPropertyAccessException("lateinit property valueVector has not been initialized")
    }

    /**
     * Sends now as much as the smaller of the stream window and the connection window allows, and
     * queues the rest in the stream's pending buffer for distributeWindow to drain. Example:
     * window 100, 250 bytes, nothing queued; 100 bytes go out without end-of-stream, 150 are
     * buffered, and outFinished is remembered.
     */
    fun writeData(outFinished: Boolean, stream: StreamState, source: ByteQueue, flushImmediately: Boolean) {
        Helpers.notNull(source, "source")
        val pendingBytesSent =
            Math.min(stream.window, (stream.controller.pendingQueue as StreamState).window)

        // When bytes are already queued, all new data goes to the buffer so it cannot overtake the
        // earlier bytes.
        val hasNoPendingBytes = stream.pendingBuffer.size <= 0
        val dataSizeToTransfer = source.size.toInt()
        if (hasNoPendingBytes && pendingBytesSent >= dataSizeToTransfer) {
            // Nothing is queued and the window fits all of the data, so the pending buffer is bypassed.
            stream.write(source, dataSizeToTransfer, outFinished)
        } else {
            if (hasNoPendingBytes && pendingBytesSent > 0) {
                // Send what the window allows now; the rest goes to the pending buffer.
                stream.write(source, pendingBytesSent, false)
            }
            source.size.let { remaining -> stream.pendingBuffer.writeFrom(source, remaining.toInt()) }
            // End-of-stream is OR-ed in, so a later call with false cannot clear an earlier
            // request.
            stream.pendingEndOfStream = outFinished or stream.pendingEndOfStream
        }
        // A flush failure surfaces as an unchecked RuntimeException that wraps the IOException.
        if (flushImmediately) {
            try {
                (sink as FrameSink).flush()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }

        }
    }
    override fun getDelayMillis(): Int {
        return 0
    }
    override fun getEndVelocity(

        keyframeScrubProgress: AnimVector,
        timeSinceAnimationStart: AnimVector,
        drainTimeDeprecated: AnimVector
    ): AnimVector {
        // The end velocity is the velocity at the full duration, found by the same finite
        // difference that getVelocityFromNanos uses.
        val durationMs = getDurationNanos(keyframeScrubProgress, timeSinceAnimationStart, drainTimeDeprecated)
        return getVelocityFromNanos(
            durationMs,
            keyframeScrubProgress,
            timeSinceAnimationStart,
            drainTimeDeprecated
        )
    }

    /**
     * Applies the change to each active stream as a delta instead of resetting its window, so
     * whatever a stream has already used stays counted; a shrink gives a negative delta. Example:
     * going from 65535 to 70000 adds 4465 to every stream and returns true, while any change that
     * is not an increase returns false.
     */
    fun updateInitialWindowSize(newWindowSize: Int): Boolean {
        if (newWindowSize < 0) {
            throw IllegalArgumentException("Invalid initial window size: $newWindowSize")
        }
        val delta = newWindowSize - windowSize
        windowSize = newWindowSize
        val streams = (owner as ClientTransport).activeStreams()
        for (stream in streams) {
            stream.incrementWindow(delta)
        }
        return delta > 0
    }

    override fun getDurationNanos(
        startValue: AnimVector,
        endValue: AnimVector,
        initialVelocity: AnimVector
    ): Long {
        // The duration is windowSize milliseconds converted to nanoseconds.
        return getDurationMillis() * 1_000_000L
    }
    override fun getDurationMillis(): Int {
        return windowSize
    }
    override fun getVelocityFromNanos(
        playTime: Long,
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector
    ): AnimVector {
        // Play time is clamped as in getValueFromNanos; at zero the supplied initial velocity is
        // returned unchanged.
        val durationMs = playTime / 1_000_000
        val playTimeMs = (durationMs - 0).coerceIn(0L, getDurationMillis().toLong())
        if (playTimeMs <= 0L) {
            return initialVelocity
        }
        val prePlayTime = (playTimeMs - 1L) * 1_000_000L
        // The first sample is copied because getValueFromNanos returns the shared value vector,
        // which the second call overwrites.
        val preValue = getValueFromNanos(prePlayTime, initialValue, targetValue, initialVelocity).let { v ->
            v.newVector().also { c -> for (j in 0 until v.length()) c.set(v.get(j), j) }
        }
        val postPlayTime = playTimeMs * 1_000_000L
        val postValue = getValueFromNanos(postPlayTime, initialValue, targetValue, initialVelocity)
        // Allocates both vectors here as well, in case velocity is queried before any value.
        if ((sink as AnimVector?) == null) {
            sink = initialValue.newVector()
            pendingQueue = initialValue.newVector()
        }
        var i = 0
        val limit = preValue.length()
        while (i < limit) {
            // The two samples are 1 ms apart, so multiplying their difference by 1000 gives units
            // per second; for example, 24.9 and 25.0 give 100.
            val preComponent = preValue.get(i)
            val postComponent = postValue.get(i)

            ((pendingQueue as AnimVector?)
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property velocityVector has not been initialized"
                )).set((postComponent - preComponent) * 1000f, i)
            i++
        }
        return (pendingQueue as AnimVector?)
            ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
    }
    /**
     * A null stream means a connection-level update: the shared window grows and is redistributed
     * across all streams. A stream update writes as much queued data as both windows now allow,
     * and flushes only if something was written.
     */
    fun updateWindow(stream: StreamState?, windowUpdate: Int) {
        if (stream == null) {
            // Connection level
            (pendingQueue as StreamState).incrementWindow(windowUpdate.toInt())
            distributeWindow()
        } else {
            stream.incrementWindow(windowUpdate.toInt())
            val frames = WriteStatus()
            stream.writeBytes(Math.min(stream.window, (stream.controller.pendingQueue as StreamState).window), frames)
            val bytesWritten = frames.numWrites
            if (bytesWritten > 0) {
                try {
                    (sink as FrameSink).flush()
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }

            }
        }
    }
    /**
     * Splits the connection window among streams that have queued data, in rounds of equal shares,
     * then has every active stream write what it was given.
     */
    fun distributeWindow() {
        val transport = owner as ClientTransport

        val sockets = transport.activeStreams()
        // Shuffling the list view reorders the backing array, so which streams get the rounded-up
        // shares first changes from call to call.
        Collections.shuffle(sockets.asList())

        var windowQuota = (pendingQueue as StreamState).window
        var streamCount = sockets.size
        while (streamCount > 0 && windowQuota > 0) {
            // Fair share of the remaining window for each remaining stream.
            val perSocketWindow =
                Math.ceil((windowQuota.toFloat() / streamCount).toDouble()).toInt()
            var newB = 0
            for (i in 0 until streamCount) {
                // If we don't have any window to distribute, stop trying to
                // distribute it.
                if (!(i < streamCount && windowQuota > 0)) {
                    break
                }

                val socket: StreamState = sockets[i]
                val windowUpdate =
                    Math.max(0, Math.min(
                        socket.window, socket.pendingBuffer.size.toInt()))
                val delta = socket.allocatedBytes

                // Capped by the remaining quota, the unmet demand and this round's share. Example:
                // quota 10, A wants 2, B wants 20; the share is 5, so A gets 2 and B gets 5; round
                // two has only B with quota 3, so B ends with 8.
                val windowAssigned = Math.min(windowQuota, Math.min(windowUpdate - delta, perSocketWindow))

                // Update our accounting information about the socket.
                if (windowAssigned > 0) {
                    socket.allocatedBytes += windowAssigned
                    windowQuota -= windowAssigned
                }

                // Check if we need to keep this socket around for the next iteration.
                val newDelta = Math.max(0, Math.min(socket.window, socket.pendingBuffer.size.toInt())) - socket.allocatedBytes
                // Streams with unmet demand are moved to the front of the array, and the rest drop
                // out of the next round.
                if (newDelta > 0) {
                    sockets[newB++] = socket
                }
            }
            streamCount = newB
        }

        // Flush all outstanding window updates.
        val frames = WriteStatus()
        // activeStreams is queried again, and each stream writes its allocation, which is then
        // reset to zero so the next distribution starts fresh.
        for (socket: StreamState in transport.activeStreams()) {
            socket.writeBytes(socket.allocatedBytes, frames)
            // Reset the delta.
            socket.allocatedBytes = 0
        }
        if (frames.numWrites > 0) {
            try {
                (sink as FrameSink).flush()
            } catch (e: IOException) {
                throw RuntimeException(e)

            }

        }
    }
    @Synchronized
    fun enqueue(request: MessengerRequest): TaskState {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            Log.d("MessengerIpcClient", "Queueing $request")
        }
        if (!(pendingQueue as MessengerConnection).offer(request)) {
            pendingQueue = MessengerConnection(this)
            (pendingQueue as MessengerConnection).offer(request)
        }
        return request.completion.task
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 3 formats owner, sink and windowSize as a campaign, an activity name and an
            // orientation.
            3 -> StringBuilder("ConfigChangeMeta(lastShownCampaign=")
                .append(owner as InAppCampaign?)
                .append(", activityName=").append(sink as String?)
                .append(", activityOrientation=").append(windowSize).append(')').toString()
            else -> super.toString()
        }
    }
}
