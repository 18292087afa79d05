/*
 * Bundles unrelated routines, each set up in the shared slots by one constructor: a codepoint
 * index from a flatbuffer metadata list, an operation dispatcher with scopes for evaluate, a
 * dependency edge map, spline decay math, cached permission checks, a serialized task chain, a
 * wait for an analytics event, and a model change subscription. Methods cast the slots unchecked,
 * so a method called on an instance built for another use fails with a cast or null error. The
 * synchronized methods lock on the object in third.
 */
package app.analytics

import actions.DisposeAction
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import animation.DecaySpecHolder
import bridge.AnalyticsLogger
import bridge.CallableWrapper
import checks.Checks
import collection.CompactMap
import com.google.android.gms.internal.measurement.I1_2
import com.google.android.gms.internal.measurement.K4_2
import com.google.android.gms.internal.measurement.l0_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.t_2
import com.google.android.gms.internal.measurement.u2_2
import com.google.android.gms.internal.measurement.v1_2
import com.google.android.gms.internal.measurement.zzbv
import decay.SplineConstants
import decay.SplineCurve
import decay.SplineDecay
import emoji.MetadataEntry
import emoji.MetadataNode
import events.AnalyticsBreadcrumbListener
import events.AnalyticsEventListener
import flatbuffer.MetadataList
import interpreter.OperationDispatcher
import io.realm.H_2
import io.realm.K_2
import io.realm.M
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import logging.Logger
import observable.ChangeListener
import observable.ObservableSettings
import observable.ReferenceCounter
import pool.ObjectPool
import reactive.Emitter
import reactive.OnSubscribe
import report.OperatingSystem
import report.ProcessDetails
import runtime.Scope
import tasks.PendingTask
import text.StringHelpers
import vector.FloatVector

/**
 * Holds four untyped slots; what each slot contains depends on the constructor that created the instance.
 */
class SharedStateHelper : OnSubscribe, AnalyticsEventListener,
    AnalyticsBreadcrumbListener {

    /**
     * Holds the dispatcher, DecaySpecHolder, metadata list, Executor, AnalyticsLogger or a String,
     * depending on the constructor.
     */
    var first: Any? = null
    /**
     * Holds the char buffer, child scope, edge map, tail task, TimeUnit, cached wake-lock result
     * or a Boolean.
     */
    var second: Any? = null
    /**
     * Holds the lock for the synchronized methods, root scope, MetadataNode, velocity vector,
     * cached network-state result or an Int.
     */
    var third: Any? = null
    /**
     * Holds the latch during an analytics wait, the value vector, the registry, a Typeface, or an
     * Int or String.
     */
    var fourth: Any? = null

    constructor(primary: Enum<*>?, secondary: Enum<*>?, extra: Any?) {
        this.first = primary
        this.second = ""
        this.third = secondary
        this.fourth = extra
    }

    /**
     * Stores the values unchecked; task chaining, the analytics wait and subscribe rely on this
     * form, or on direct field writes, to get the slot types they cast to.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Stores each entry's codepoint at two chars per entry, which leaves room for a surrogate
     * pair, and adds each entry to the MetadataNode in third over its inclusive codepoint range.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        this.fourth = typeface
        this.first = metadataList
        this.third = MetadataNode(1024)
        // Field 6 is a vector: the int at the field is a relative offset, and the int it points to
        // is the count. A field at position 40 holding 12 puts the count at 52; an absent field
        // (offset 0) gives 0.
        val listOffset: Int = metadataList.fieldOffset(6)
        val listLength: Int = if (listOffset != 0) {
            val position: Int = listOffset + metadataList.position
            val vectorStart: Int = (metadataList.buffer as ByteBuffer).getInt(position) + position
            (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        // 3 entries give a 6-char buffer, and entry 2 is written from index 4.
        this.second = CharArray(listLength * 2)
        // Same read on the unchanged buffer, so count equals listLength and the writes stay inside
        // the char buffer.
        val countOffset: Int = metadataList.fieldOffset(6)
        val count: Int = if (countOffset != 0) {
            val position: Int = countOffset + metadataList.position
            val vectorStart: Int = (metadataList.buffer as ByteBuffer).getInt(position) + position
            (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        for (index: Int in 0 until count) {
            val entry = MetadataEntry(this, index)
            val item = entry.metadataItem()
            // Field 4 holds the codepoint inline; an absent field means 0.
            val idOffset: Int = item.fieldOffset(4)
            val codepoint: Int = if (idOffset != 0) {
                (item.buffer as ByteBuffer).getInt(idOffset + item.position)
            } else {
                0
            }
            // Writes one char for a codepoint below 0x10000 and leaves the second char as zero, or
            // writes a surrogate pair for a higher codepoint; toChars throws on an invalid
            // codepoint.
            Character.toChars(codepoint, this.second as CharArray, index * 2)
            // Checked before lastIndex is computed, because a zero count would make it -1.
            Checks.checkArgument("invalid metadata codepoint length", entry.codepointCount() > 0)
            val lastIndex: Int = entry.codepointCount() - 1
            (this.third as MetadataNode).put(entry, 0, lastIndex)
        }
    }

    /**
     * Mode 7 sets up evaluate, 9 sets up the edge map for visitDependency, and 16 sets an empty
     * string and an empty list. Any other mode, such as the 0 used by getInstance, leaves only an
     * empty ArrayDeque in fourth.
     */
    constructor(mode: Int) {
        when (mode) {
            7 -> {
                // Starts with an empty handler map and a fallback; each operation group below is
                // filled and then registered once.
                val dispatcher = OperationDispatcher(4, false)
                dispatcher.handlers = HashMap<Any?, Any?>()
                dispatcher.fallback = t_2(6)
                val bitwise = t_2(0)
                val bitwiseOps = bitwise.a
                bitwiseOps.add(zzbv.BITWISE_AND)
                bitwiseOps.add(zzbv.BITWISE_LEFT_SHIFT)
                bitwiseOps.add(zzbv.BITWISE_NOT)
                bitwiseOps.add(zzbv.BITWISE_OR)
                bitwiseOps.add(zzbv.BITWISE_RIGHT_SHIFT)
                bitwiseOps.add(zzbv.BITWISE_UNSIGNED_RIGHT_SHIFT)
                bitwiseOps.add(zzbv.BITWISE_XOR)
                dispatcher.register(bitwise)
                val comparison = t_2(1)
                val comparisonOps = comparison.a
                comparisonOps.add(zzbv.EQUALS)
                comparisonOps.add(zzbv.GREATER_THAN)
                comparisonOps.add(zzbv.GREATER_THAN_EQUALS)
                comparisonOps.add(zzbv.IDENTITY_EQUALS)
                comparisonOps.add(zzbv.IDENTITY_NOT_EQUALS)
                comparisonOps.add(zzbv.LESS_THAN)
                comparisonOps.add(zzbv.LESS_THAN_EQUALS)
                comparisonOps.add(zzbv.NOT_EQUALS)
                dispatcher.register(comparison)
                val controlFlow = t_2(2)
                val controlFlowOps = controlFlow.a
                controlFlowOps.add(zzbv.APPLY)
                controlFlowOps.add(zzbv.BLOCK)
                controlFlowOps.add(zzbv.BREAK)
                controlFlowOps.add(zzbv.CASE)
                controlFlowOps.add(zzbv.DEFAULT)
                controlFlowOps.add(zzbv.CONTINUE)
                controlFlowOps.add(zzbv.DEFINE_FUNCTION)
                controlFlowOps.add(zzbv.FN)
                controlFlowOps.add(zzbv.IF)
                controlFlowOps.add(zzbv.QUOTE)
                controlFlowOps.add(zzbv.RETURN)
                controlFlowOps.add(zzbv.SWITCH)
                controlFlowOps.add(zzbv.TERNARY)
                dispatcher.register(controlFlow)
                val logical = t_2(3)
                val logicalOps = logical.a
                logicalOps.add(zzbv.AND)
                logicalOps.add(zzbv.NOT)
                logicalOps.add(zzbv.OR)
                dispatcher.register(logical)
                val loops = t_2(4)
                val loopOps = loops.a
                loopOps.add(zzbv.FOR_IN)
                loopOps.add(zzbv.FOR_IN_CONST)
                loopOps.add(zzbv.FOR_IN_LET)
                loopOps.add(zzbv.FOR_LET)
                loopOps.add(zzbv.FOR_OF)
                loopOps.add(zzbv.FOR_OF_CONST)
                loopOps.add(zzbv.FOR_OF_LET)
                loopOps.add(zzbv.WHILE)
                dispatcher.register(loops)
                val math = t_2(5)
                val mathOps = math.a
                mathOps.add(zzbv.ADD)
                mathOps.add(zzbv.DIVIDE)
                mathOps.add(zzbv.MODULUS)
                mathOps.add(zzbv.MULTIPLY)
                mathOps.add(zzbv.NEGATE)
                mathOps.add(zzbv.POST_DECREMENT)
                mathOps.add(zzbv.POST_INCREMENT)
                mathOps.add(zzbv.PRE_DECREMENT)
                mathOps.add(zzbv.PRE_INCREMENT)
                mathOps.add(zzbv.SUBTRACT)
                dispatcher.register(math)
                val variables = t_2(7)
                val variableOps = variables.a
                variableOps.add(zzbv.ASSIGN)
                variableOps.add(zzbv.CONST)
                variableOps.add(zzbv.CREATE_ARRAY)
                variableOps.add(zzbv.CREATE_OBJECT)
                variableOps.add(zzbv.EXPRESSION_LIST)
                variableOps.add(zzbv.GET)
                variableOps.add(zzbv.GET_INDEX)
                variableOps.add(zzbv.GET_PROPERTY)
                variableOps.add(zzbv.NULL)
                variableOps.add(zzbv.SET_PROPERTY)
                variableOps.add(zzbv.TYPEOF)
                variableOps.add(zzbv.UNDEFINED)
                variableOps.add(zzbv.VAR)
                dispatcher.register(variables)
                // evaluate dispatches through first and passes the root scope in third to I1_2.i
                // after each statement.
                this.first = dispatcher
                val scope = Scope(null, dispatcher)
                this.third = scope
                this.second = scope.createChild()
                // The registry bound under require is the same object that then receives
                // internal.platform.
                val registry = u2_2()
                registry.t = HashMap<Any?, Any?>()
                this.fourth = registry
                scope.define("require", K4_2(registry))
                val platform = l0_2.t
                (registry.t as HashMap<Any?, Any?>).put("internal.platform", platform)
                scope.define("runtime.counter", com.google.android.gms.internal.measurement.h_2(0.0))
            }
            9 -> {
                // visitDependency reads second as each node's list of nodes to order before it.
                this.first = ObjectPool(10)
                this.second = CompactMap(0)
                this.third = ArrayList<Any?>()
                this.fourth = HashSet<Any?>()
            }
            16 -> {
                this.second = null
                this.third = ArrayList<Any?>()
                this.fourth = null
                this.first = ""
            }
            else -> {
                this.first = null
                this.second = null
                this.third = null
                this.fourth = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * The decay methods read the spec from first and create their output vectors in fourth and
     * third on first use.
     */
    constructor(holder: DecaySpecHolder) {
        this.first = holder
    }

    constructor()

    /**
     * All absent slots are listed in one message: with every slot null it reads 'Missing required
     * properties: processName pid importance defaultProcess'. A slot of the wrong type throws
     * ClassCastException instead.
     */
    val processInfo: ProcessDetails
        get() {
            var missing: String = if ((first as String?) == null) " processName" else ""
            if ((third as Int?) == null) {
                missing = missing + " pid"
            }
            if ((fourth as Int?) == null) {
                missing = StringHelpers.concat(missing, " importance")
            }
            if ((second as Boolean?) == null) {
                missing = StringHelpers.concat(missing, " defaultProcess")
            }
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:" + missing)
            }
            return ProcessDetails(third as Int, fourth as Int, first as String, second as Boolean)
        }

    /**
     * Same check for OperatingSystem; with only first null the message is 'Missing required
     * properties: version'.
     */
    val deviceInfo: OperatingSystem
        get() {
            var missing: String = if ((third as Int?) == null) " platform" else ""
            if ((first as String?) == null) {
                missing = missing + " version"
            }
            if ((fourth as String?) == null) {
                missing = StringHelpers.concat(missing, " buildVersion")
            }
            if ((second as Boolean?) == null) {
                missing = StringHelpers.concat(missing, " jailbroken")
            }
            if (missing.isNotEmpty()) {
                throw IllegalStateException("Missing required properties:" + missing)
            }
            return OperatingSystem(third as Int, first as String, fourth as String, second as Boolean)
        }

    /**
     * Depth-first topological step: a node is appended after every node in its edge list, result
     * doubles as the finished set, and visiting holds the current path. Edges A to B and B to C,
     * started at A, give [C, B, A]; a node with no map entry is appended directly.
     */
    fun visitDependency(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        if (result.contains(node)) return
        if (visiting.contains(node)) throw RuntimeException("This graph contains cyclic dependencies")
        visiting.add(node)
        val edges: ArrayList<Any?>? = (second as CompactMap).get(node) as ArrayList<Any?>?
        if (edges != null) {
            val size: Int = edges.size
            for (index: Int in 0 until size) visitDependency(
                edges[index],
                result,
                visiting
            )
        }
        // Leaving the path before appending means a diamond A to B, A to C, B to D, C to D reaches
        // D twice but finds it in result rather than reporting a cycle.
        visiting.remove(node)
        result.add(node)
    }

    /**
     * End value per component: exp(rate / (rate - 1) * deceleration) * friction * coefficient,
     * signed by the velocity and added to the start value; zero velocity returns the start value.
     * The vector in fourth is sized by the first call's initialValue and overwritten on each call.
     */
    fun interpolateVector(initialValue: FloatVector, initialVelocity: FloatVector): FloatVector {
        if (fourth == null) fourth = initialValue.newInstance()
        val size: Int = (fourth as FloatVector).size()
        for (index: Int in 0 until size) {
            val value: Float = initialValue.get(index)
            val velocity: Float = initialVelocity.get(index)
            val spec: SplineDecay = (first as DecaySpecHolder).spec as SplineDecay
            val deceleration: Double = spec.deceleration(velocity)
            val rate: Double = SplineConstants.decelerationRate
            val scale: Float = spec.friction * spec.coefficient
            val distance: Float = (Math.exp(rate / (rate - 1.0) * deceleration) * scale).toFloat()
            (fourth as FloatVector).set(
                Math.signum(velocity) * distance + value,
                index
            )
        }
        return fourth as FloatVector
    }

    /**
     * Velocity per component: the fling's curve point at the elapsed fraction gives a coefficient,
     * which is multiplied by distance / duration * 1000 and signed like the fling's initial
     * velocity. The vector in third is reused across calls.
     */
    fun updateVelocity(playTimeNanos: Long, initialValue: FloatVector, initialVelocity: FloatVector): FloatVector {
        if (third == null) third = initialValue.newInstance()
        val size: Int = (third as FloatVector).size()
        for (index: Int in 0 until size) {
            val velocity: Float = initialVelocity.get(index)
            val holder = first as DecaySpecHolder
            // Truncates: 1,500,000 ns becomes 1 ms.
            val playTimeMillis: Long = playTimeNanos / 1000000L
            val fling = (holder.spec as SplineDecay).flingInfo(velocity)
            val duration: Long = fling.duration
            // 150 ms into a 600 ms fling gives 0.25; a non-positive duration uses 1.0.
            val point = SplineCurve.valueAt(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f)
            (third as FloatVector).set(
                Math.signum(fling.initialVelocity) * point.velocityCoefficient * fling.distance / duration * 1000.0f,
                index
            )
        }
        return third as FloatVector
    }

    /**
     * The first result is cached in third and reused for any later Context. A denial is logged on
     * each call when the tag allows level 3 (Log.DEBUG).
     */
    fun hasAccessNetworkStatePermission(context: Context): Boolean {
        if ((third as Boolean?) == null) {
            val granted: Boolean =
                context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
            third = granted
        }
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d(
                "FirebaseMessaging",
                ("Missing Permission: android.permission.ACCESS_NETWORK_STATE this " + "should normally be included by the manifest merger, but may needed " + "to be manually added to your manifest")
            )
        }
        return third as Boolean
    }

    /**
     * Same caching for WAKE_LOCK, with the result kept in second.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if ((second as Boolean?) == null) {
            val granted: Boolean =
                context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
            second = granted
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d(
                "FirebaseMessaging",
                ("Missing Permission: android.permission.WAKE_LOCK this " + "should normally be included by the manifest merger, but may needed " + "to be manually added to your manifest")
            )
        }
        return second as Boolean
    }

    /**
     * Continues the callable from the tail task in second on the Executor in first, then makes a
     * completion continuation of that task the new tail, so the next call chains after this one.
     * The lock on third keeps that read and replace together; the caller gets the callable's task.
     */
    fun submitTask(callable: Callable<*>?): PendingTask? {
        synchronized(third!!) {
            val task: PendingTask? = (second as PendingTask).continueWith(
                first as Executor,
                CallableWrapper(callable, 18)
            )
            val completion = io.realm.g_2()
            second = task!!.continueWith(first as Executor, completion)
            return task
        }
    }

    /**
     * Like submitTask, but the callable step uses continueWithTask.
     */
    fun submitTaskOrElse(callable: Callable<*>?): PendingTask? {
        synchronized(third!!) {
            val task: PendingTask? = (second as PendingTask).continueWithTask(
                first as Executor,
                CallableWrapper(callable, 18)
            )
            val completion = io.realm.g_2()
            second = task!!.continueWith(first as Executor, completion)
            return task
        }
    }

    /**
     * The latch goes into fourth before logEvent, so an _ae callback during logging already
     * releases it. The wait lasts at most 500 units of the TimeUnit in second; a timeout or
     * interrupt is logged, and then fourth is cleared so later callbacks are ignored. The lock on
     * third keeps a second call from replacing the latch mid-wait.
     */
    override fun logEventAndAwaitCallback(bundle: Bundle?) {
        synchronized(third!!) {
            val logger = Logger.instance
            logger.debug("Logging event _ae to Firebase Analytics with params $bundle")
            fourth = CountDownLatch(1)
            (first as AnalyticsLogger).logEvent(bundle)
            logger.debug("Awaiting app exception callback from Analytics...")
            try {
                if ((fourth as CountDownLatch).await(500, second as TimeUnit)) {
                    logger.debug("App exception callback received from Analytics listener.")
                } else {
                    logger.warn(
                        "Timeout exceeded while awaiting app exception callback from Analytics listener.",
                        null
                    )
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null
                )
            }
            fourth = null
        }
    }

    override fun onEventLogged(name: String?, params: Bundle?) {
        // With no wait in progress fourth is null and the event is dropped; any name other than
        // _ae leaves the waiter to time out.
        val latch: CountDownLatch = fourth as CountDownLatch? ?: return
        if ("_ae" == name) {
            latch.countDown()
        }
    }

    /**
     * Returns the last statement's result, or o_2.g when there are no statements; a result of type
     * r or p_2 is replaced by the dispatcher's output for the caller's scope.
     */
    fun evaluate(scope: Scope?, vararg statements: v1_2): o_2 {
        var result: o_2 = o_2.g
        for (statement in statements) {
            result = I1_2.b(statement)
            I1_2.i(third as Scope)
            if (result is com.google.android.gms.internal.measurement.r || result is p_2) {
                result = (first as OperationDispatcher).dispatch(scope, result)
            }
        }
        return result
    }

    /**
     * Does nothing when p() on first is true. Otherwise it takes a reference on the model, adds a
     * change listener and attaches its disposal before the first emission, which is frozen when
     * returnFrozen is set.
     */
    override fun subscribe(emitter: Emitter) {
        if ((first as io.realm.v_2).p()) {
            return
        }
        val realm = io.realm.v_2.w(second as H_2)
        val settings = fourth as ObservableSettings
        val counter = settings.objectRefs.get() as ReferenceCounter
        val model = third as K_2
        counter.acquire(model)
        val listener = ChangeListener(this, emitter, 0)
        M.addChangeListener(model, listener)
        emitter.setDisposable(io.reactivex.disposables.a_2.a(DisposeAction(this, realm, listener, 14)))
        emitter.onNext(if (settings.returnFrozen) M.freeze(model) else model)
    }

    companion object {
        @JvmField
        var instance: SharedStateHelper? = null

        /**
         * The class lock makes concurrent first calls build a single instance with mode 0; writing
         * the public field bypasses it.
         */
        @JvmStatic
        fun getInstance(): SharedStateHelper {
            synchronized(SharedStateHelper::class.java) {
                if (instance == null) {
                    instance = SharedStateHelper(0)
                }
                return instance!!
            }
        }
    }
}
