/*
 * Holds one untyped value under an integer tag and implements many unrelated callback, cache and
 * provider interfaces by casting that value to what each method needs. The constructors choose the
 * tag and build the value: an executor, a scope multimap, a hint state, a dependency graph, a set
 * and others. Most methods read the value back with an unchecked cast, so calling a method on an
 * instance holding another type throws ClassCastException. The scope-map methods removeValue,
 * putOrAppend and removeScope share one ScopeHashMap whose slots hold a single element, or a
 * ScopeHashSet once a key has more than one. The companion parses in-app campaign JSON into
 * payload objects and turns trigger conditions into JSON, which toString uses for tag 12.
 */
package app.wrapper

import analytics.EventListener
import android.graphics.Bitmap
import android.os.BadParcelableException
import android.os.Build
import android.os.Handler
import android.os.NetworkOnMainThreadException
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import android.util.Pair
import android.view.ViewGroup
import androidx.compose.foundation.gestures.snapping.b_2
import androidx.paging.LoadType
import animation.AnimationStateFactory
import animation.DecaySpec
import binder.BaseProxy
import binder.ParcelCodecs
import bindings.CompositeFactory
import caching.Cached
import callbacks.CompletionSource
import callbacks.NetworkResultCallback
import campaign.CampaignContext
import coil.memory.MemoryCache.Key
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.measurement.f0_2
import com.google.android.gms.internal.measurement.g0_2
import com.google.android.gms.internal.measurement.h0_2
import com.google.android.gms.location.LocationResult
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.moengage.inapp.internal.exceptions.ParseException
import com.moengage.inapp.internal.model.enums.InAppType
import com.moengage.inapp.internal.model.enums.TemplateAlignment
import common.BitmapUtils
import common.ComponentInput
import compat.ApiOutlines
import connection.ConnectionFailureHandler
import core.Component
import core.HintState
import delivery.CompletionTask
import dispatch.DeliveryRunnable
import executors.HandlerExecutor
import fab.FabSize
import factories.PairedFactory
import gmsclient.BaseClient
import gmsclient.ConnectionFailedListener
import gmsclient.Preconditions
import gmsclient.RemoteCancelCallback
import gmsclient.RemoteCancelCallbackProxy
import hints.HintHolder
import http.HttpCall
import http.HttpCallback
import http.HttpResult
import inappmodel.HtmlCampaignPayload
import inappmodel.NativeCampaignPayload
import inject.InstanceProvider
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections
import java.util.EnumSet
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.collections.MapsKt
import listeners.ListenerNotifier
import listeners.RemoteInvocation
import location.LocationResultListener
import logging.Logger
import memo.CachingProvider
import memorycache.CacheValue
import memorycache.StrongCache
import memorycache.WeakCache
import modules.ModuleFactory
import modules.ModuleSpec
import org.json.JSONException
import org.json.JSONObject
import parsing.TaggedParser
import platform.Api24Helper
import requests.NetRequest
import requests.NetResponse
import scatter.ScatterDefaults
import scatter.ScopeHashMap
import scatter.ScopeHashSet
import scroll.ScrollHandle
import app.model.SdkInstance
import snapping.ApproachResult
import snapping.ApproachStrategy
import state.StateSnapshot
import storage.EncryptionConfig
import support.print
import tasks.CancelListener
import telemetry.TelemetryClient
import telemetry.TelemetryServiceProxy
import threading.NamedThreadFactory
import trigger.TriggerCondition
import wiring.DerivedFactory
import wiring.RootFactory
import wrappers.WrappedFactory

class TaggedWrapper : ApproachStrategy<Float>, FabSize, StrongCache, ConnectionFailedListener,
    ListenerNotifier, RemoteInvocation, NetworkResultCallback, ObjectConstructor<Any>,
    HttpCallback, CancelListener {

    /**
     * Only toString and the Int constructor branch on this tag; every other method relies on the
     * runtime type of value instead.
     */
    @JvmField
    val type: Int

    /**
     * Public and mutable, so outside code can replace it; each cast below assumes it still holds
     * the type that the matching constructor stored.
     */
    @JvmField
    var value: Any? = null

    constructor(type: Int, value: Any?, extra: Any?) {
        this.type = type
        this.value = value
    }

    /**
     * Lets callers supply tag and value directly; parseHtmlPayload uses it to wrap the asset map
     * under tag 11.
     */
    constructor(value: Any?, type: Int) {
        this.type = type
        this.value = value
    }

    /**
     * Sends the TelemetryData in value over the service binder as a single transaction, then
     * completes the caller's CompletionSource with a null result.
     */
    override fun accept(client: Any?, completion: Any?) {
        val request: BaseClient =
            client as TelemetryClient
        val metadataContext =
            completion as CompletionSource

        val service: BaseProxy =
            request.getService() as TelemetryServiceProxy

        val parcel =
            Parcel.obtain()

        // The interface token must come first so the receiving side can match the descriptor
        // before it reads the rest of the parcel.
        parcel.writeInterfaceToken(
            service.descriptor
        )

        @Suppress("UNUSED_VARIABLE")
        val codecMarker = ParcelCodecs.marker

        val data: Parcelable? =
            value as TelemetryData?

        if (data == null) {

            parcel.writeInt(0)

        } else {

            parcel.writeInt(1)

            data.writeToParcel(parcel, 0)

        }

        // The reply parcel is null, so nothing is read back; recycling in finally returns the
        // parcel to the pool even if transact throws.
        try {
            service.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }

        // Reached only when transact returns normally; if it throws, the exception propagates and
        // the completion is never set.
        metadataContext.setResult(null)
    }

    /**
     * Tells the remote RemoteCancelCallback about the cancellation with transaction code 2 on a
     * parcel the proxy prepares.
     */
    override fun onCanceled() {
        val callback =
            value as RemoteCancelCallback

        try {

            val proxy: BaseProxy =
                callback as RemoteCancelCallbackProxy

            val parcel =
                proxy.obtainData()

            try {

                proxy.remote.transact(
                    2,
                    parcel,
                    null,
                    1
                )

            } finally {
                parcel.recycle()
            }

        } catch (e: android.os.RemoteException) {
        }
    }

    /**
     * value must hold the DecaySpec; the animation state starts at 0 with the fling velocity, and
     * scope, offset and the step callback are passed on to b_2.a unchanged.
     */
    override suspend fun approach(
        scope: ScrollHandle,
        offset: Float,
        velocity: Float,
        onAnimationStep: (Float) -> Unit
    ): ApproachResult {
        return b_2.a(
            scope,
            offset,
            AnimationStateFactory.create(0.0f, velocity),
            value as DecaySpec,
            onAnimationStep
        )
    }

    /**
     * Assembles a Component from the ModuleSpec in value, or throws IllegalStateException naming
     * ModuleSpec when none is set.
     */
    fun build(): Component {

        val spec =
            value as ModuleSpec?

        if (spec == null) {
            throw IllegalStateException(
                ModuleSpec::class.java.canonicalName + " must be set"
            )
        }

        val component = Component()
        // Kinds 0 and 2 are wrapped in CachingProvider, while the kind 1 factory is stored bare;
        // the bindings below read all three back, so these assignments must come first or the
        // casts fail on null.
        component.primaryProvider = CachingProvider.of(ModuleFactory(spec, 0))
        val secondary = CachingProvider.of(ModuleFactory(spec, 2))
        component.secondaryProvider = secondary
        val factory = ModuleFactory(spec, 1)
        component.moduleFactory = factory

        // Each of the four bindings combines the same primary, secondary and factory with a
        // different kind (2, 3, 0, 1) and is cached separately.
        val primary = component.primaryProvider as InstanceProvider
        component.kindTwoBinding = CachingProvider.of(
            CompositeFactory(primary, secondary, factory, 2)
        )

        val primary1 = component.primaryProvider as InstanceProvider
        val secondary1 = component.secondaryProvider as InstanceProvider
        val factory1 = component.moduleFactory as ModuleFactory
        component.kindThreeBinding = CachingProvider.of(
            CompositeFactory(primary1, secondary1, factory1, 3)
        )

        val primary2 = component.primaryProvider as InstanceProvider
        val secondary2 = component.secondaryProvider as InstanceProvider
        val factory2 = component.moduleFactory as ModuleFactory
        component.kindZeroBinding = CachingProvider.of(
            CompositeFactory(primary2, secondary2, factory2, 0)
        )

        val primary3 = component.primaryProvider as InstanceProvider
        val secondary3 = component.secondaryProvider as InstanceProvider
        val factory3 = component.moduleFactory as ModuleFactory
        component.kindOneBinding = CachingProvider.of(
            CompositeFactory(primary3, secondary3, factory3, 1)
        )

        return component
    }

    /**
     * Tag 24: wraps the Handler in a HandlerExecutor, which postResponse later uses to run
     * deliveries.
     */
    constructor(
        handler: Handler
    ) {
        type = 24
        value = HandlerExecutor(handler, 2)
    }

    /**
     * Tag 13: builds a small graph in which each node is wrapped in Cached, and the outermost
     * WrappedFactory becomes the value.
     */
    constructor(c: ComponentInput) {
        type = 13
        val builder = RootFactory(c)
        val first = Cached.of(DerivedFactory(builder, 1))
        val paired = Cached.of(PairedFactory(19, builder, first))
        val second = Cached.of(DerivedFactory(builder, 0))
        val combined = Cached.of(ModuleSpec(paired, second, builder, 8))
        value = Cached.of(WrappedFactory(combined, 17))
    }

    /**
     * Tag 23: the handle is checked for null before it is stored.
     */
    constructor(handle: clientapi.ClientHandle) {
        type = 23
        Preconditions.checkNotNull(handle)
        value = handle
    }

    /**
     * Chooses the value from the tag alone: 8 gives a WeakHashMap, 17 a ScopeHashMap for the scope
     * methods, 22 a HintState for hintFlowFor, 29 a version-dependent parser, and 10 leaves value
     * null.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            8 -> value = WeakHashMap<Any?, Any?>()
            10 -> {
            }
            17 -> {
                @Suppress("UNUSED_VARIABLE")
                val emptyMetadata = ScatterDefaults.emptyMetadata
                value = ScopeHashMap()
            }
            // Both hint holders and the lock are set here, so hintFlowFor can cast either holder
            // without a null check.
            22 -> {
                val state = HintState()
                state.prependHint = HintHolder()
                state.appendHint = HintHolder()
                state.lock = ReentrantLock()
                value = state
            }
            29 -> {
                // On API 24 and above Api24Helper is used; below that a TaggedParser with kind 26
                // is used.
                value = if (Build.VERSION.SDK_INT >= 24) {
                    Api24Helper()
                } else {
                    TaggedParser(26)
                }
            }
            else -> value = HashSet<Any?>()
        }
    }

    /**
     * Tag 18: stores the SdkInstance as given.
     */
    constructor(sdkInstance: SdkInstance) {
        type = 18
        value = sdkInstance
    }

    /**
     * Tag 5: the value is what MapsKt.T returns for the snapshot's items.
     */
    constructor(
        context: StateSnapshot
    ) {
        type = 5
        value = MapsKt.T(context.items)
    }

    /**
     * Tag 12 pretty-prints the condition JSON with an indent of 4 spaces and falls back to the
     * default form when conversion yields null or throws JSONException; tag 15 prints the
     * encryption config; other tags use Object.toString.
     */
    override fun toString(): String {

        if (type == 12) {

            return try {

                val obj =
                    conditionsToJson(this)

                if (obj != null) {
                    obj.toString(4)
                } else {
                    super.toString()
                }

            } catch (e: JSONException) {

                super.toString()

            }

        }

        if (type == 15) {

            return "(storageEncryptionConfig=" +
                    (value as EncryptionConfig?) +
                    ")"

        }

        return super.toString()
    }

    override fun trimMemory(
        level: Int
    ) {
    }

    /**
     * Width, height and layout params all return collapsedSize, so the reported size is always a
     * square of the collapsed button.
     */
    override fun getWidth(): Int {

        val collapsedSize =
            (value as ExtendedFloatingActionButton)
                .collapsedSize

        return collapsedSize
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {

        val collapsed =
            value as ExtendedFloatingActionButton

        return ViewGroup.LayoutParams(
            collapsed.collapsedSize,
            collapsed.collapsedSize
        )
    }

    /**
     * Start and end padding both return collapsedPadding, so the collapsed layout is horizontally
     * symmetric.
     */
    override fun getPaddingStart(): Int {

        return (value as ExtendedFloatingActionButton)
            .collapsedPadding
    }

    override fun getPaddingEnd(): Int {

        return (value as ExtendedFloatingActionButton)
            .collapsedPadding
    }

    override fun getHeight(): Int {

        val collapsedSize =
            (value as ExtendedFloatingActionButton)
                .collapsedSize

        return collapsedSize
    }

    /**
     * Tag 14: no core threads, no thread limit and a SynchronousQueue, so each task is handed
     * straight to an idle thread or a new one, and idle threads end after 60 seconds.
     */
    constructor(b: NamedThreadFactory) {
        type = 14
        value =
            java.util.concurrent.ThreadPoolExecutor(
                0,
                Int.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                SynchronousQueue<Runnable>(),
                b
            )
    }

    /**
     * Computes the bitmap's byte size and forwards entry and size to the WeakCache held in value.
     */
    override fun set(
        key: Key,
        bitmap: Bitmap,
        extras: Map<*, *>
    ) {

        val size = BitmapUtils.allocationByteCount(bitmap)

        (value as WeakCache).set(
            key,
            bitmap,
            extras,
            size
        )
    }

    override fun get(
        key: Key
    ): CacheValue? {
        return null
    }

    /**
     * Passes the status, error and body to the object in value; the URL and headers are not
     * forwarded.
     */
    override fun onNetworkResult(
        url: String?,
        status: Int,
        error: Throwable?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {

        (value as com.google.android.gms.measurement.internal.b_2).t(true, status, error, body)

    }

    /**
     * Completes the CompletableFuture in value with the response through ApiOutlines; onFailure
     * completes the same future exceptionally, so one of the two settles it.
     */
    override fun onResponse(
        call: HttpCall,
        response: HttpResult
    ) {

        ApiOutlines.complete(value as CompletableFuture<*>, response)

    }

    override fun onFailure(
        call: HttpCall,
        throwable: Throwable
    ) {

        ApiOutlines.completeExceptionally(value as CompletableFuture<*>, throwable)

    }

    override fun onConnectionFailed(
        result: ConnectionResult
    ) {

        (value as ConnectionFailureHandler).onConnectionFailed(result)

    }

    /**
     * Builds an empty EnumSet for the Type in value; for EnumSet<TimeUnit> the first type argument
     * is the TimeUnit class and noneOf returns an empty set of it.
     */
    override fun construct(): Any {

        val type =
            value as Type

        // A raw EnumSet type has no type arguments to read, so it is rejected with
        // JsonIOException.
        if (type !is ParameterizedType) {
            throw JsonIOException(
                "Invalid EnumSet type: $type"
            )
        }

        val elementType =
            type.actualTypeArguments[0]

        // An argument that is not a plain Class, such as a wildcard or type variable, cannot be
        // passed to noneOf and is rejected the same way.
        if (elementType !is Class<*>) {
            throw JsonIOException(
                "Invalid EnumSet type: $type"
            )
        }

        // The cast is erased at runtime; it only satisfies the enum bound of noneOf.
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(
            elementType as Class<TimeUnit>
        )
    }

    /**
     * Removes value from the entry for key and returns true only if something was removed; the key
     * is dropped once its last value goes.
     */
    fun removeValue(key: Any?, value: Any?): Boolean {

        val map =
            this.value as ScopeHashMap

        val slot =
            map.get(key) ?: return false

        if (slot is ScopeHashSet) {

            // Open-addressing probe for value in the set, eight metadata bytes per group
            val hash = (value?.hashCode() ?: 0) * -862048943
            val spread = hash xor (hash shl 16)
            val hashTag = spread and 0x7f
            val mask = slot.capacity
            var probeOffset = (spread ushr 7) and mask
            var probeStep = 0

            while (true) {

                val metadata = slot.metadata
                val groupIndex = probeOffset shr 3
                // A group of 8 metadata bytes can straddle two longs: with probeOffset 13,
                // groupIndex is 1 and bitOffset is 40, so low keeps bytes 5 to 7 of metadata[1]
                // and the shifted metadata[2] supplies the next five.
                val bitOffset = (probeOffset and 7) shl 3
                val low = metadata[groupIndex] ushr bitOffset
                // When bitOffset is 0 the mask term is 0, so nothing from the next long is mixed
                // in; without it, a shift by 64 would act as a shift by 0 on the JVM and merge the
                // whole next word.
                val group =
                    ((-bitOffset.toLong() shr 63) and (metadata[groupIndex + 1] shl (64 - bitOffset))) or low
                // tagWord has a zero byte wherever the stored tag equals hashTag, and the next
                // line sets only the high bit of those bytes, giving one candidate per marked
                // byte.
                val tagWord = (hashTag * 72340172838076673L) xor group
                var matches = tagWord.inv() and (tagWord - 72340172838076673L) and HIGH_BITS

                while (true) {

                    val found: Int

                    if (matches != 0L) {

                        // The lowest marked byte's position in the group, added to probeOffset and
                        // masked, gives the element index; a tag match can be a false positive, so
                        // the element is compared with equals.
                        val index =
                            ((matches.countTrailingZeroBits() shr 3) + probeOffset) and mask

                        if (slot.elements[index] != value) {
                            // Clears the lowest set bit to try the next candidate in the same
                            // group.
                            matches = matches and (matches - 1L)
                            continue
                        }

                        found = index

                    } else {

                        // No empty slot in this group means the value could still be further
                        // along, so probing moves on with a step that grows by 8 each round; with
                        // mask 31 and start 5 the groups start at 5, 13, 29, 21.
                        if ((group and (group.inv() shl 6) and HIGH_BITS) == 0L) {
                            probeStep += 8
                            probeOffset = (probeOffset + probeStep) and mask
                            break
                        }

                        // An empty slot ends the probe: the value is not in the set.
                        found = -1
                    }

                    val removed = found >= 0

                    if (removed) {
                        slot.removeElementAt(found)
                    }

                    // Removing the last element leaves an empty set, so the whole key is removed
                    // rather than kept with no values.
                    if (removed && slot.isEmpty()) {
                        map.remove(key)
                    }

                    return removed
                }
            }
        }

        // A single stored value is compared with equals and the key is removed only on a match.
        return if (slot != value) {
            false
        } else {

            map.remove(key)

            true
        }
    }

    /**
     * Adds value under key, keeping a lone value as is and turning the slot into a ScopeHashSet
     * when a second, different object arrives.
     */
    fun putOrAppend(key: Any?, value: Any?) {

        val map =
            this.value as ScopeHashMap

        val slot =
            map.findInsertIndex(key)

        // findInsertIndex returns a negative number for a missing key; its bitwise inverse is the
        // free index, so -4 maps to slot 3.
        val inserting =
            slot < 0

        val current: Any? =
            if (inserting) null else map.values[slot]

        // With no current value, including a stored null, value is written directly.
        var result: Any? = value

        if (current != null) {

            if (current is ScopeHashSet) {
                current.add(value)
                result = current
            } else if (current !== value) {

                val mutableSet = ScopeHashSet()
                mutableSet.add(current)
                mutableSet.add(value)
                result = mutableSet
            }

        }

        if (inserting) {

            val index = slot.inv()

            map.keys[index] = key
            map.values[index] = result

        } else {

            map.values[slot] = result

        }

    }

    /**
     * Hands the LocationResult held in value to the given listener.
     */
    override fun notifyListener(listener: Any?) {

        val callback =
            listener as LocationResultListener

        val locationResult =
            value as LocationResult

        callback.onLocationResult(locationResult)
    }

    /**
     * Returns an unmodifiable view of the HashSet in value; the lock is held only while the view
     * is created, and the view still reflects later changes to the set.
     */
    fun asReadOnlySet(): Set<Any?> {

        @Suppress("UNCHECKED_CAST")
        val hashSet =
            value as HashSet<Any?>

        synchronized(hashSet) {
            return Collections.unmodifiableSet(hashSet)
        }
    }

    /**
     * Only PREPEND (ordinal 1) and APPEND (ordinal 2) have hint flows; REFRESH and any other
     * ordinal throw IllegalArgumentException.
     */
    fun hintFlowFor(loadType: LoadType): kotlinx.coroutines.flow.l_2 {

        val order = loadType.ordinal

        val cache =
            value as HintState

        return when (order) {

            1 -> (cache.prependHint as HintHolder).flow

            2 -> (cache.appendHint as HintHolder).flow

            else -> throw IllegalArgumentException(
                "invalid load type for hints"
            )
        }
    }

    /**
     * Marks the request as delivered and adds the post-response marker on the calling thread,
     * before the delivery runnable is queued on the handler executor held in value.
     */
    fun postResponse(
        request: NetRequest,
        response: NetResponse,
        completion: CompletionTask
    ) {

        request.markDelivered()

        request.addMarker("post-response")

        val runnable =
            DeliveryRunnable(
                request,
                response,
                completion
            )

        val executor =
            value as HandlerExecutor

        executor.execute(runnable)
    }

    /**
     * Registers the listener at most once: a pair of the listener and its f0_2 wrapper is stored
     * under the list lock, then registration is attempted directly and otherwise handed to
     * cache.e.
     */
    fun registerOnMeasurementEventListener(listener: EventListener) {

        val cache =
            this.value as g0_2

        val wrapper = synchronized(cache.e) {

            // The duplicate check and the add share one lock, so two concurrent calls with the
            // same listener cannot both add a pair.
            for (i in cache.e.indices) {

                val pair =
                    cache.e[i] as Pair<*, *>

                if (listener == pair.first) {

                    android.util.Log.w(
                        cache.a,
                        "OnEventListener already registered."
                    )

                    // A listener already present only logs a warning and returns, so no second
                    // wrapper or registration is made.
                    return
                }
            }

            val registered =
                f0_2(listener)

            cache.e.add(
                Pair(
                    listener,
                    registered
                )
            )

            registered
        }

        // With cache.h null the direct attempt is skipped and only the final call runs.
        if (cache.h != null) {

            try {

                cache.h.registerOnMeasurementEventListener(
                    wrapper
                )

                // A successful direct registration returns here, so the final call runs only when
                // cache.h is null or one of the caught exceptions was thrown.
                return

            } catch (e: RemoteException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: BadParcelableException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: IllegalArgumentException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: IllegalStateException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: NetworkOnMainThreadException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: NullPointerException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: SecurityException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )

            } catch (e: UnsupportedOperationException) {

                android.util.Log.w(
                    cache.a,
                    "Failed to register event listener on calling thread. Trying again on the dynamite thread."
                )
            }
        }

        // The same wrapper stored in the list is passed on, so each registration path uses that
        // one object.
        cache.e(
            h0_2(cache, wrapper, 1)
        )
    }

    /**
     * Removes the scope object from every value set in the map by reference equality, and drops
     * keys whose set becomes empty or whose single value is that object.
     */
    fun removeScope(scope: Any?) {

        val map =
            value as ScopeHashMap

        val metadata = map.metadata
        // Metadata is read 8 bytes at a time; lastIndex is the last group to visit, and a metadata
        // array of fewer than 2 longs means there is nothing to scan.
        val lastIndex = metadata.size - 2

        if (lastIndex >= 0) {

            var i = 0

            while (true) {

                var word = metadata[i]

                // Skip groups with no occupied slot
                if ((word.inv() shl 7 and word and HIGH_BITS) != HIGH_BITS) {

                    // Every group before lastIndex has 8 slots; the final group counts 7, because
                    // (i - lastIndex).inv() ushr 31 is 0 for i below lastIndex and 1 for i equal
                    // to it.
                    val count = 8 - ((i - lastIndex).inv() ushr 31)

                    for (j in 0 until count) {

                        // A slot counts as occupied when its metadata byte has the high bit clear;
                        // shifting the word right by 8 each step brings the next slot's byte into
                        // the low position.
                        if ((word and 0xffL) < 128L) {

                            val index = (i shl 3) + j

                            @Suppress("UNUSED_VARIABLE")
                            val key = map.keys[index]
                            val slot = map.values[index]

                            val remove: Boolean

                            // The inner loop repeats the same group scan on the set's own metadata
                            // and removes each element identical to scope.
                            if (slot is ScopeHashSet) {

                                val elements = slot.elements
                                val setMetadata = slot.metadata
                                val setLastIndex = setMetadata.size - 2

                                if (setLastIndex >= 0) {

                                    var group = 0

                                    while (true) {

                                        var setWord = setMetadata[group]

                                        if ((setWord.inv() shl 7 and setWord and HIGH_BITS) != HIGH_BITS) {

                                            val setCount = 8 - ((group - setLastIndex).inv() ushr 31)

                                            for (k in 0 until setCount) {

                                                if ((setWord and 0xffL) < 128L) {

                                                    val elementIndex = (group shl 3) + k

                                                    if (elements[elementIndex] === scope) {
                                                        slot.removeElementAt(elementIndex)
                                                    }
                                                }

                                                setWord = setWord shr 8
                                            }

                                            if (setCount != 8) {
                                                break
                                            }
                                        }

                                        if (group == setLastIndex) {
                                            break
                                        }

                                        group++
                                    }
                                }

                                // The key is dropped only if removing scope emptied its set.
                                remove = slot.isEmpty()

                            } else {

                                remove = slot === scope
                            }

                            if (remove) {
                                map.removeValueAt(index)
                            }
                        }

                        word = word shr 8
                    }

                    // A short final group means the last slot has been visited, so the scan ends
                    // here.
                    if (count != 8) {
                        return
                    }
                }

                if (i == lastIndex) {
                    return
                }

                i++
            }
        }
    }

    companion object {

        // 0x8080808080808080: the high bit of every metadata byte
        private const val HIGH_BITS = -0x7f7f7f7f7f7f7f80L

        /**
         * Volatile, so a write on one thread is seen by reads on other threads without locking.
         */
        @Volatile
        @JvmField
        var cachedInstance: TaggedWrapper? = null

        /**
         * Builds an HtmlCampaignPayload from campaign JSON; missing required keys throw
         * JSONException, and an unknown inapp_type throws IllegalArgumentException from valueOf.
         */
        @JvmStatic
        fun parseHtmlPayload(obj: JSONObject): HtmlCampaignPayload {

            val campaignId = obj.getString("campaign_id")
            val campaignName = obj.getString("campaign_name")
            val templateType = obj.getString("template_type")
            // A missing dismiss_interval becomes -1.
            val dismissInterval = obj.optLong("dismiss_interval", -1L)
            val context = CampaignContext.fromJson(obj.getJSONObject("campaign_context"))
            val type = InAppType.valueOf(obj.getString("inapp_type"))
            val orientation = com.moengage.inapp.internal.i.m(obj.getJSONArray("orientations"))

            // Without html_meta the meta wrapper is null; with html_meta but no assets, or an
            // empty assets object, it is an empty map under tag 11.
            val metaWrapper = if (obj.has("html_meta")) {

                val assets = obj.getJSONObject("html_meta")
                    .optJSONObject("assets")

                if (assets == null || assets.length() == 0) {

                    TaggedWrapper(HashMap<String, String>(), 11)

                } else {

                    val map = HashMap<String, String>(assets.length())
                    val keys = assets.keys()

                    // A failure while copying assets is logged and the entries copied so far are
                    // kept, so one bad value does not fail the whole parse.
                    try {
                        while (keys.hasNext()) {
                            val k = keys.next()
                            map[k] = assets.getString(k)
                        }
                    } catch (e: Exception) {
                        Logger.print(1, e) {
                            "Inapp_3.19.2_CommonParser parse() : "
                        }
                    }

                    TaggedWrapper(map, 11)

                }

            } else null

            val payload = obj.getString("payload")

            val inapp = HtmlCampaignPayload(
                campaignId,
                campaignName,
                templateType,
                dismissInterval,
                obj,
                context,
                type,
                orientation,
                metaWrapper,
                payload
            )

            // Validation runs only after the payload is built: a template type or, for HTML
            // campaigns, a payload rejected by the a_2.u check, or an empty orientation list,
            // raises ParseException.
            if (com.moengage.core.internal.utils.a_2.u(inapp.templateType)) {
                throw ParseException(
                    "mandatory key \"template_type\" cannot be empty."
                )
            }

            if (inapp.supportedOrientations.isEmpty()) {
                throw ParseException(
                    "mandatory key \"orientations\" cannot be empty."
                )
            }

            if (inapp.inAppType == InAppType.HTML &&
                com.moengage.core.internal.utils.a_2.u(inapp.payload)
            ) {
                throw ParseException(
                    "mandatory key \"payload\" cannot be empty."
                )
            }

            return inapp
        }

        /**
         * Builds a NativeCampaignPayload; a SELF_HANDLED template keeps the raw payload string and
         * has no container, while any other template parses a primary container and has a null
         * payload.
         */
        @JvmStatic
        fun parseCampaignPayload(obj: JSONObject): NativeCampaignPayload {

            val metaParser = TaggedParser(17)

            return if ("SELF_HANDLED" == obj.getString("template_type")) {

                val campaignId = obj.getString("campaign_id")
                val campaignName = obj.getString("campaign_name")

                // Alignment defaults to CENTER, and the text is trimmed and uppercased before
                // TemplateAlignment.setValue reads it.
                val alignment = TemplateAlignment.setValue(
                    obj.optString(
                        "template_alignment",
                        TemplateAlignment.CENTER.toString()
                    ).trim().uppercase(Locale.getDefault())
                )

                val templateType = obj.getString("template_type")
                val dismissInterval = obj.optLong("dismiss_interval", -1L)
                val payload = obj.getString("payload")
                val context = CampaignContext.fromJson(obj.getJSONObject("campaign_context"))
                val type = InAppType.valueOf(obj.getString("inapp_type"))
                val orientation = com.moengage.inapp.internal.i.m(obj.getJSONArray("orientations"))

                NativeCampaignPayload(
                    campaignId,
                    campaignName,
                    templateType,
                    dismissInterval,
                    obj,
                    context,
                    type,
                    orientation,
                    null,
                    alignment,
                    payload
                )

            } else {

                val campaignId = obj.getString("campaign_id")
                val campaignName = obj.getString("campaign_name")

                val container = obj.getJSONObject("primary_container")
                // The primary container holds only a _ref string; findReference resolves it
                // against the full campaign JSON before the container is parsed.
                val ref = container.getString("_ref")

                val entity = TaggedParser.findReference(ref, obj)

                val primaryContainer =
                    metaParser.parseContainer(obj, entity, true)

                val templateType = obj.getString("template_type")
                val alignment = TemplateAlignment.setValue(
                    obj.optString("template_alignment", TemplateAlignment.CENTER.toString())
                        .trim().uppercase(Locale.getDefault())
                )
                val dismissInterval = obj.optLong("dismiss_interval", -1L)
                val context = CampaignContext.fromJson(obj.getJSONObject("campaign_context"))
                val type = InAppType.valueOf(obj.getString("inapp_type"))
                val orientation = com.moengage.inapp.internal.i.m(obj.getJSONArray("orientations"))

                val metaWrapper = NativeCampaignPayload(
                    campaignId,
                    campaignName,
                    templateType,
                    dismissInterval,
                    obj,
                    context,
                    type,
                    orientation,
                    primaryContainer,
                    alignment,
                    null
                )

                // The three mandatory-key checks run only on this branch; a SELF_HANDLED campaign
                // is returned without them.
                if (com.moengage.core.internal.utils.a_2.u(metaWrapper.templateType)) {
                    throw ParseException(
                        "mandatory key \"template_type\" cannot be empty."
                    )
                }

                if (metaWrapper.supportedOrientations.isEmpty()) {
                    throw ParseException(
                        "mandatory key \"orientations\" cannot be empty."
                    )
                }

                if (metaWrapper.inAppType == InAppType.HTML &&
                    com.moengage.core.internal.utils.a_2.u(
                        (metaWrapper as Any as HtmlCampaignPayload).payload
                    )
                ) {
                    throw ParseException(
                        "mandatory key \"payload\" cannot be empty."
                    )
                }

                metaWrapper
            }
        }

        /**
         * Wraps the TriggerCondition held in the wrapper's value under primary_condition; a null
         * wrapper gives null, and any exception is logged and also gives null, which toString
         * turns into the default form.
         */
        @JvmStatic
        fun conditionsToJson(wrapper: TaggedWrapper?): JSONObject? {

            if (wrapper == null) return null

            return try {

                val json = JSONObject()
                json.put(
                    "primary_condition",
                    TriggerCondition.toJson(wrapper.value as TriggerCondition?)
                )

                json

            } catch (e: Exception) {

                Logger.print(1, e) {
                    "Inapp_3.19.2_CommonParser writeContainerConditions() : "
                }

                null
            }
        }
    }
}
