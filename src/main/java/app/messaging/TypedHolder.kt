/*
 * Packs several unrelated helpers into one class, where the constructor's type code decides what
 * value, state, owner and done hold. Depending on that code the holder acts as a stream observer
 * that switches to a fallback source, an ordered name=value text builder, a Firebase auto-init
 * resolver, file editors for FileLruCache and for the a_2 owner, a cached preference token, an
 * active-resource map with a reference queue, or a Custom Tabs intent builder. Most methods cast
 * the fields to what their own constructor stored, so calling a method meant for another type
 * fails at the cast. Locking differs by mode: the file editors lock their owner, while the
 * resource and auto-init paths lock this holder.
 */
package app.messaging

import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import app.booking.db.NavArgsLazy
import app.work.PreferenceStore

import browser.ActivityOptionsFactory
import browser.LocaleHelper
import browser.ShareIdentityHelper
import browser.TabIntent

import checks.Preconditions

import com.google.firebase.messaging.FirebaseMessaging

import disklru.FileCacheEntry
import disklru.FileLruCache

import disposables.DisposableHandle

import eventbus.EventDispatcher

import events.EventSubscriber

import fs.forwarding.DiskEntry

import holders.UnconditionalEntry

import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.disposables.SequentialDisposable
import io.realm.x_2

import java.io.File
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import keys.CacheKey

import metadata.MetadataStore

import paths.FilePath

import reactive.StreamObserver
import reactive.StreamSource

import resource.CachedResource
import resource.Resource
import resource.ResourceListener
import resource.ResourceReference
import resource.ResourceThreadFactory

import splash.CallbackDispatcher

import tasks.ScheduledAction

import userkeys.BoundedKeyMap

import util.IoUtils

// Shared holder; what value, state, owner and done mean depends on [type].
class TypedHolder : StreamObserver {
    /**
     * Main payload by type: downstream observer (0), builder name (2), subscriber object (3), file
     * entries (4, 9), preference key (5), resource map (6), key-map reference (7), VIEW intent
     * (8), or a plain lock object.
     */
    val value: Any?
    var state: Any? = null
    /**
     * For type 2 this is the tail node that each put call advances, for type 0 the subscription
     * slot, for type 8 ActivityOptions made on demand, otherwise the object the holder works for.
     */
    var owner: Any? = null
    /**
     * Reused per type: for type 0 no item seen yet, 2 hide null values, 3 auto-init resolved, 5
     * token loaded, 8 instant apps, 9 editor closed, 6 passed into each reference.
     */
    var done: Boolean = false
    /**
     * Only toString reads the type; every other method trusts the caller to use the matching mode.
     */
    val type: Int

    constructor(type: Int) {
        this.type = type
        when (type) {
            6 -> {
                // Type 6 leaves owner null; the action is submitted last, after the map, queue and
                // flag are set, so the executor thread sees them initialized.
                val executor = Executors.newSingleThreadExecutor(ResourceThreadFactory())
                value = HashMap<Any?, Any?>()
                state = ReferenceQueue<Any?>()
                done = false
                executor.execute(ScheduledAction(this, 16))
            }
            8 -> {
                // Type 8 starts with the instant-apps flag on; no method here reads this state.
                value = Intent("android.intent.action.VIEW")
                state = x_2(0)
                done = true
            }
            else -> {
                // Any other code gets a fresh object in value, which isDone can lock on, and two
                // empty lists no method here uses.
                value = Any()
                state = ArrayList<Any?>()
                owner = ArrayList<Any?>()
                done = true
            }
        }
    }

    constructor(value: MetadataStore, flag: Boolean) {
        type = 7
        this.owner = value
        this.state = AtomicReference<Any?>(null)
        this.done = flag
        // The flag picks the map size: true gives BoundedKeyMap(8192), false BoundedKeyMap(1024),
        // wrapped unmarked.
        val keyMap = BoundedKeyMap(if (flag) 8192 else 1024)
        this.value = AtomicMarkableReference(keyMap, false)
    }

    constructor(owner: PreferenceStore, value: String?) {
        type = 5
        this.owner = owner
        Preconditions.checkNotEmpty(value)
        this.value = value
    }

    constructor(value: String?) {
        type = 2
        // One sentinel node serves as both head (state) and tail (owner); toString starts at
        // state.next, so the sentinel is never printed.
        val node = NavArgsLazy(12, false)
        this.owner = node
        this.state = node
        this.done = false
        this.value = value
    }

    constructor(downstream: StreamObserver, other: StreamSource) {
        type = 0
        this.value = downstream
        this.state = other
        // Stays true until the first onNext, recording that upstream has emitted nothing yet.
        this.done = true
        this.owner = SequentialDisposable()
    }

    constructor(owner: FirebaseMessaging, value: EventSubscriber) {
        type = 3
        this.owner = owner
        this.value = value
    }

    constructor(owner: coil.disk.a_2, value: DiskEntry) {
        type = 9
        this.owner = owner
        this.value = value
        // Always two written flags, so newSource accepts only index 0 or 1.
        this.state = BooleanArray(2)
    }

    constructor(owner: FileLruCache, value: FileCacheEntry) {
        type = 4
        this.owner = owner
        this.value = value
        // A readable entry needs no written-slot tracking; a new one gets one flag per value, e.g.
        // valueCount 2 gives BooleanArray(2).
        this.state = if (value.readable) null else BooleanArray(owner.valueCount)
    }

    // Marks the slot as written and creates the dirty file if it does not exist yet.
    fun newSource(i: Int): FilePath {
        val cache = owner as coil.disk.a_2
        synchronized(cache) {
            // A completed editor may not hand out new files.
            if (done) {
                throw IllegalStateException("editor is closed")
            }
            (state as BooleanArray)[i] = true
            val file = (value as DiskEntry).dirtyFiles[i] as FilePath
            val fileSystem = cache.I
            if (!fileSystem.exists(file)) {
                IoUtils.closeQuietly(fileSystem.sink(file))
            }
            return file
        }
    }

    fun getFile(): File {
        synchronized(owner as FileLruCache) {
            val v = (value as FileCacheEntry)
            // Only the entry's current editor may get the file; a replaced editor gets
            // IllegalStateException.
            if (v.currentEditor !== this) throw IllegalStateException()
            // Guarded because state is null for readable entries, and indexing it would fail.
            if (!v.readable) (state as BooleanArray)[0] = true
            val dirty = v.dirtyFiles[0]
            val directory = (owner as FileLruCache).directory
            // Recreates a deleted cache directory so the returned dirty file can be written.
            if (!directory.exists()) directory.mkdirs()
            return dirty
        }
    }

    fun putLong(value: Long, key: String?) {
        // Longs and booleans are stored as text nodes, so they always print, e.g. putLong(5, "n")
        // shows n=5; note the value-first argument order here and in putObject.
        putString(key, value.toString())
    }

    fun putObject(value: Any?, key: String?) {
        val obj = NavArgsLazy(12, false)
        (owner as NavArgsLazy).next = obj
        owner = obj
        obj.value = value
        obj.name = key
    }

    fun putBoolean(key: String?, value: Boolean) {
        putString(key, value.toString())
    }

    fun putString(key: String?, value: String?) {
        // String values use UnconditionalEntry nodes, which toString prints even when the value is
        // null and done is true.
        val obj = UnconditionalEntry(12, false)
        (owner as NavArgsLazy).next = obj
        owner = obj
        obj.value = value
        obj.name = key
    }

    fun readAutoInitFlag(): Boolean? {
        val app = (owner as FirebaseMessaging).a
        app.checkNotDeleted()
        val applicationContext = app.applicationContext
        val sharedPreferences =
            applicationContext.getSharedPreferences("com.google.firebase.messaging", 0)
        // An explicit auto_init preference wins over the manifest meta-data setting.
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false)
        } else {
            try {
                val packageManager = applicationContext.packageManager
                if (packageManager != null) {
                    val applicationInfo =
                        packageManager.getApplicationInfo(applicationContext.packageName, 128)
                    if (applicationInfo != null) {
                        val metaData = applicationInfo.metaData
                        if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                            return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled")
                        }
                    }
                }
            } catch (_: PackageManager.NameNotFoundException) {
            }
            // Null means neither source sets the flag, including when the package lookup throws
            // NameNotFoundException.
            return null
        }
    }

    @Synchronized
    fun resolveAutoInit() {
        // Runs at most once per holder; done marks the flag as resolved.
        if (done) return
        state = readAutoInitFlag()
        // Only with no explicit setting is a CallbackDispatcher subscribed to value, on value's
        // own executor.
        if (state == null) {
            val handler = CallbackDispatcher(5)
            val v = value as EventDispatcher
            v.subscribe(v.executor, handler)
        }
        done = true
    }

    fun buildSession(): TabIntent {
        val intent = value as Intent
        // Makes sure the session key exists, with a null binder, without overwriting one already
        // present.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            val bundle = Bundle()
            bundle.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(bundle)
        }
        // done, true from the type 8 constructor, becomes the instant-apps extra.
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", done)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        // On API 24 and above the default locale becomes an Accept-Language header; existing
        // headers are kept, and one that already has Accept-Language is left unchanged.
        if (Build.VERSION.SDK_INT >= 24) {
            val language = LocaleHelper.getDefaultLocale()
            if (!TextUtils.isEmpty(language)) {
                val bundle0: Bundle = if (intent.hasExtra("com.android.browser.headers")) {
                    intent.getBundleExtra("com.android.browser.headers")!!
                } else {
                    Bundle()
                }
                if (!bundle0.containsKey("Accept-Language")) {
                    bundle0.putString("Accept-Language", language)
                    intent.putExtra("com.android.browser.headers", bundle0)
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 34) {
            // On API 34 and above options are created if absent and identity sharing is turned
            // off; below that owner stays null unless set from outside, and the TabIntent gets a
            // null bundle.
            if ((owner as ActivityOptions?) == null) {
                owner = ActivityOptionsFactory.create()
            }
            ShareIdentityHelper.setShareIdentityEnabled(owner as ActivityOptions, false)
        }
        val bundle1 = (owner as ActivityOptions?)?.toBundle()
        return TabIntent(0, intent, bundle1)
    }

    fun readStoredToken(): String? {
        // Reads preferences only on the first call; later calls return the cached state.
        if (!done) {
            done = true
            state = (owner as PreferenceStore).getPreferences().getString(value as String?, null)
        }
        return state as String?
    }

    fun storeToken(token: String?) {
        val sharedPreferences = (owner as PreferenceStore).getPreferences()
        val editor = sharedPreferences.edit()
        editor.putString(value as String?, token)
        // storeToken leaves done untouched, so a first readStoredToken afterwards still reads
        // preferences, whose in-memory copy apply has already updated.
        editor.apply()
        state = token
    }

    fun isDone(): Boolean {
        // Locks on value, so value must be non-null.
        synchronized(value as Any) {
            return done
        }
    }

    @Synchronized
    fun isAutoInitEnabled(): Boolean {
        // The nested call works because both methods lock this holder and the lock is reentrant.
        resolveAutoInit()
        val r = state as Boolean?
        return r ?: (owner as FirebaseMessaging).a.isDataCollectionDefaultEnabled()
    }

    fun releaseEntry(entry: ResourceReference) {
        val resource: Resource?
        synchronized(this) {
            (value as HashMap<Any?, Any?>).remove(entry.key)
            // Entries that are not cacheable, or whose resource is already gone, are only removed.
            if (!entry.cacheable) return
            resource = entry.resource ?: return
        }
        // owner must by now be set to an object that is both a ResourceListener and a c_2.
        val result = CachedResource(
            resource,
            true,
            false,
            entry.key,
            owner as ResourceListener
        )
        (owner as com.bumptech.glide.load.engine.c_2).f(entry.key, result)
    }

    override fun onNext(value: Any?) {
        // The first item clears done, so a later onComplete finishes downstream instead of
        // switching sources.
        if (done) {
            done = false
        }
        (this.value as StreamObserver).onNext(value)
    }

    override fun onSubscribe(d: DisposableHandle) {
        // DisposableHelper.set disposes the previous disposable, so the fallback's subscription
        // replaces the original.
        DisposableHelper.set((owner as SequentialDisposable), d)
    }

    override fun onError(e: Throwable) {
        (value as StreamObserver).onError(e)
    }

    override fun onComplete() {
        // Completing with no items subscribes this observer to the fallback once; done is cleared
        // first so the fallback's own completion ends downstream, e.g. empty upstream then
        // fallback emitting 1 delivers 1 and onComplete.
        if (done) {
            done = false
            (state as StreamSource).subscribe(this)
        } else {
            (value as StreamObserver).onComplete()
        }
    }

    @Synchronized
    fun putResource(key: CacheKey, value: CachedResource) {
        // Each reference registers with the shared queue and also gets done.
        val reference = ResourceReference(key, value, state as ReferenceQueue<CachedResource>, done)
        val removed = (this.value as HashMap<Any?, Any?>).put(key, reference) as ResourceReference?
        if (removed != null) {
            removed.resource = null
            removed.clear()
        }
    }

    // Renders the name followed by the collected name=value entries.
    override fun toString(): String {
        if (type != 2) return super.toString()
        val z = done
        val s = StringBuilder(32)
        s.append(value as String?)
        s.append('{')
        var first = true
        var current = (state as NavArgsLazy).next as NavArgsLazy?
        while (current != null) {
            val value = current.value
            // A node prints if it came from putString, has a value, or done is false; e.g.
            // putString("a","1") then putObject(null,"b") under name Foo gives Foo{a=1, b=null},
            // or Foo{a=1} when done is true.
            if ((current is UnconditionalEntry) || (value != null) || !z) {
                if (!first) {
                    s.append(", ")
                }
                first = false
                val fieldName = current.name as String?
                if (fieldName != null) {
                    s.append(fieldName).append('=')
                }
                // Arrays are wrapped in a one-element array so deepToString handles any element
                // type, then the outer brackets are cut: an int array of 1 and 2 gives [[1, 2]],
                // then [1, 2].
                if (value != null && value.javaClass.isArray) {
                    val valueString = Arrays.deepToString(arrayOf(value))
                    s.append(valueString, 1, valueString.length - 1)
                } else {
                    s.append(value)
                }
            }
            current = current.next as NavArgsLazy?
        }
        return s.append('}').toString()
    }

    @Throws(IOException::class)
    fun commit() {
        // Finishes this edit through FileLruCache.completeEdit with success set to true.
        FileLruCache.completeEdit(owner as FileLruCache, this, true)
    }

    fun complete(value: Boolean) {
        val cache = owner as coil.disk.a_2
        synchronized(cache) {
            // A second call throws, since done marks the editor closed.
            if (done) {
                throw IllegalStateException("editor is closed")
            }
            // Forwards to the owner's b only while this editor is still the entry's current one;
            // either way the editor is closed afterwards.
            if ((this.value as DiskEntry).currentEditor == this) {
                coil.disk.a_2.b(cache, this, value)
            }
            done = true
        }
    }
}
