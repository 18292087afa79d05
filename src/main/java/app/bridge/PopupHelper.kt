/*
 * Adapts one object to many small callback and helper roles: the tag set by the chosen constructor
 * decides what the untyped primary and secondary slots hold and how each method reads them. Most
 * methods cast those slots to the types their role expects, so an instance should only get the
 * calls that match the constructor that built it; a mismatch shows up as a ClassCastException.
 * Roles include forwarding reactive observer signals, sizing an extended floating action button
 * from its parent, putting emoji spans on text, evaluating JSON filter conditions against an
 * attribute object, parsing animations from streams through a temp-file cache, checking and
 * building image memory-cache keys, and holding a cross-process file lock. equals, hashCode and
 * toString branch on tag the same way, and only tag 24 gets value equality.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.Spannable
import android.text.SpannableString
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import animation.AnimationFactory
import animation.AnimationResult
import api.ListenerKey
import api.RegistrationHolder
import api.RemoteCall
import availability.AvailabilityChecker
import cache.CacheValue
import cache.TwoLevelCache
import callback.Outcome
import callback.ResultListener
import client.ApiClient
import coil.decode.DataSource
import coil.memory.MemoryCache
import coil.size.Scale
import com.airbnb.lottie.network.FileExtension
import com.google.android.gms.cloudmessaging.zze
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.location.LocationRequest
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.moengage.evaluator.InvalidFieldValueException
import com.moengage.evaluator.InvalidFilterException
import common.Checks
import comparisons.Ranges
import conditions.DateTimeOperand
import conditions.NumberOperand
import conditions.TextOperand
import config.ConfigOptions
import consumers.ValueConsumer
import core.ContextBoundService
import core.ContextProvider
import core.ScaleMath
import core.ServiceConfig
import dimension.SizeDimension
import emoji.EmojiGlyphSpan
import emoji.EmojiMetadata
import emoji.SpanCallback
import emoji.SpannableText
import emojitext.EditableFactoryImpl
import emojitext.EmojiTextWatcher
import errors.FatalErrors
import events.LoadEventListener
import fab.FabSize
import handles.DisposableHandle
import inapp.InAppStyle
import inject.InstanceProvider
import insets.PaddingInsetsListener
import insets.RelativePadding
import io.reactivex.exceptions.CompositeException
import io.reactivex.internal.disposables.DisposableHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
import keys.CacheKeyer
import kotlinx.coroutines.flow.p_2
import location.LocationClientImpl
import locationcallback.LocationCallbackHolder
import logging.AnimLog
import optout.DefaultOptOuts
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import reactive.CompletionObserver
import reactive.MaybeResultObserver
import reactive.SingleResultObserver
import relay.ResultGate
import request.LoadOptions
import request.LoadRequest
import request.LoadSuccess
import requests.RequestChecks
import resume.ErrorResumeOperator
import sizing.PixelDimension
import sizing.TargetSize
import stateflow.ReadonlyStateView
import stateflow.StateFlows
import strings.Strings
import tasks.CanceledListener
import tasks.CompleteListener
import tasks.TaskResult
import tasks.TaskSource
import validation.Validators
import viewcompat.InsetsApplier
import viewcompat.WindowInsetsWrapper
import wrappers.CallbackObserver

// One class playing several unrelated roles; `tag` selects the role of an instance.
class PopupHelper : FabSize, ResultListener, InsetsApplier, CompleteListener<Any?>, SpanCallback<SpannableText?>,
    CompletionObserver, MaybeResultObserver<Any?>, InstanceProvider<Any?>, SingleResultObserver<Any?>,
    RemoteCall<LocationClientImpl, TaskSource<Any?>>, CanceledListener {

    /**
     * Fixed at construction and compared by every branching method; constructors that take no tag
     * argument each set their own constant here.
     */
    val tag: Int
    /**
     * First untyped slot whose runtime type depends on tag, for example a delegate observer for
     * tag 16, the list of name=value entries for tag 11, or the FileChannel for tag 28.
     */
    var primary: Any? = null
    /**
     * Second untyped slot, read together with primary under the same tag; for the button-sizing
     * methods it holds the ExtendedFloatingActionButton, and for tag 18 the AtomicReference that
     * keeps the upstream handle.
     */
    var secondary: Any? = null

    /**
     * General form for callers that pick the tag themselves, as tryAcquire does with tag 28,
     * channel first and lock second.
     */
    constructor(tag: Int, primary: Any?, secondary: Any?) {
        this.tag = tag
        this.primary = primary
        this.secondary = secondary
    }

    // Same as the three-argument form, with the two values taken in the opposite order.
    constructor(tag: Int, secondary: Any?, primary: Any?, extra: Boolean) {
        this.tag = tag
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Leaves both slots null, which suits a role like handleEmoji that creates primary on its
     * first call.
     */
    constructor(tag: Int, flag: Boolean) {
        this.tag = tag
    }

    /**
     * Tag 21 keeps the caller's class set in primary and builds, in secondary, the set of names
     * used to match activities.
     */
    constructor(optOutActivities: Set<Class<*>>?) {
        tag = 21
        primary = optOutActivities
        // LinkedHashSet keeps insertion order and drops duplicates, so the caller's class names
        // come first and a name also listed in DefaultOptOuts appears only once.
        val names = LinkedHashSet<String>()
        secondary = names
        // A null set is accepted and contributes no names; the default names are added either way.
        optOutActivities?.forEach { names.add(it.name) }
        names.addAll(DefaultOptOuts.ACTIVITY_NAMES as Collection<String>)
    }

    /**
     * Tag 9 stores the two arguments in reverse order: the client goes to secondary and the holder
     * to primary.
     */
    constructor(client: ApiClient, holder: RegistrationHolder, unused: Int) {
        tag = 9
        secondary = client
        primary = holder
    }

    /**
     * Tag 11 builds a description: secondary is the described object, whose simple class name
     * heads toString, and primary collects the entries added through add.
     */
    constructor(value: Any?) {
        tag = 11
        // toString later dereferences secondary with !!, so this role needs a non-null value.
        Checks.checkNotNull(value)
        secondary = value
        primary = ArrayList<String>()
    }

    /**
     * Tag 13 attaches an EmojiTextWatcher to the field and makes it create its text through one
     * shared editable factory.
     */
    constructor(editText: EditText) {
        tag = 13
        primary = editText
        val watcher = EmojiTextWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked creation under EditableFactoryImpl.LOCK: the outer test skips locking
        // once the factory exists, and the inner test stops two threads that both saw null from
        // each creating one.
        if (EditableFactoryImpl.instance == null) {
            synchronized(EditableFactoryImpl.LOCK) {
                if (EditableFactoryImpl.instance == null) {
                    val factory = EditableFactoryImpl()
                    try {
                        // Loads the DynamicLayout change-watcher class by name without
                        // initializing it; any failure is swallowed, leaving watcherClass unset
                        // while the factory is still published.
                        EditableFactoryImpl.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, EditableFactoryImpl::class.java.classLoader)
                    } catch (e: Throwable) {}
                    EditableFactoryImpl.instance = factory
                }
            }
        }
        // Runs on every construction, so each EditText wrapped this way shares the same factory
        // instance.
        editText.setEditableFactory(EditableFactoryImpl.instance)
    }

    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        // Tag 4 wraps the binder by its interface descriptor, and afterwards exactly one slot is
        // non-null: primary for a platform Messenger, secondary for the zze wrapper.
        tag = 4
        // Reading the descriptor is itself a binder call and may throw RemoteException, one reason
        // for the @Throws.
        val descriptor = binder.interfaceDescriptor
        if (descriptor == "android.os.IMessenger") {
            primary = Messenger(binder)
            secondary = null
        } else {
            // Any other descriptor, including null, is logged and rejected with a RemoteException
            // instead of being wrapped.
            if (descriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: " + descriptor.toString())
                throw RemoteException()
            }
            secondary = zze(binder)
            primary = null
        }
    }

    constructor(activity: Activity, view: View) {
        // Tag 14 keeps the activity in secondary and a DisplayMetrics in primary, filled once here
        // from the default display.
        tag = 14
        secondary = activity
        val metrics = DisplayMetrics()
        primary = metrics
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
    }

    constructor(name: String, dimension: SizeDimension, options: ConfigOptions) {
        // Tag 7 stores only the name, in secondary, and the dimension, in primary.
        tag = 7
        secondary = name
        primary = dimension
    }

    constructor(tag: Int) {
        this.tag = tag
        // Tag 17 gets two empty insertion-ordered maps, tag 29 a state flow plus its read-only
        // view, and any other tag a SparseIntArray together with the shared AvailabilityChecker.
        when (this.tag) {
            17 -> {
                primary = LinkedHashMap<Any, Any>()
                secondary = LinkedHashMap<Any, Any>()
            }
            29 -> {
                // The counter starts at Int.MIN_VALUE and emit adds one per call, so two emits of
                // the same Boolean still publish unequal pairs.
                val state = StateFlows.create(Pair<Int, Boolean?>(Int.MIN_VALUE, null))
                primary = state
                secondary = ReadonlyStateView(state, 2)
            }
            else -> {
                val availability = AvailabilityChecker.INSTANCE
                primary = SparseIntArray()
                secondary = availability
            }
        }
    }

    override fun onComplete() {
        // Tag 16 forwards completion to a CompletionObserver; every other tag treats primary as a
        // MaybeResultObserver.
        when (tag) {
            16 -> (primary as CompletionObserver).onComplete()
            else -> (primary as MaybeResultObserver<Any?>).onComplete()
        }
    }

    override fun onSuccess(value: Any?) {
        // Only tag 18 forwards to a Maybe observer; all other tags treat primary as a
        // SingleResultObserver.
        when (tag) {
            18 -> (primary as MaybeResultObserver<Any?>).onSuccess(value)
            else -> (primary as SingleResultObserver<Any?>).onSuccess(value)
        }
    }

    override fun onSubscribe(upstream: DisposableHandle) {
        // Tag 18 does not forward the subscription. It stores upstream in secondary through
        // setOnce, which keeps at most one handle, so primary is not told of the subscription from
        // here.
        when (tag) {
            16 -> (primary as CompletionObserver).onSubscribe(upstream)
            18 -> DisposableHelper.setOnce(secondary as AtomicReference<DisposableHandle>, upstream)
            else -> (primary as SingleResultObserver<Any?>).onSubscribe(upstream)
        }
    }

    override fun onError(th: Throwable) {
        when (tag) {
            // Tag 16 asks the resume predicate whether this error may be absorbed: true turns it
            // into onComplete, false passes the original error on.
            16 -> {
                val observer = primary as CompletionObserver
                val resume = try {
                    (secondary as ErrorResumeOperator).predicate.test(th)
                } catch (th2: Throwable) {
                    // If the predicate itself throws, fatal errors are rethrown; anything else is
                    // reported with the original error as a CompositeException, and the method
                    // returns before the normal path runs.
                    FatalErrors.throwIfFatal(th2)
                    observer.onError(CompositeException(th, th2))
                    return
                }
                if (resume) {
                    observer.onComplete()
                } else {
                    observer.onError(th)
                }
            }
            18 -> (primary as MaybeResultObserver<Any?>).onError(th)
            else -> {
                // The default role runs the error callback first. If that callback fails with a
                // non-fatal error, downstream gets a CompositeException of both errors instead of
                // the original alone.
                var error = th
                try {
                    ((secondary as CallbackObserver).onErrorCallback as ValueConsumer<Throwable>).accept(th)
                } catch (th2: Throwable) {
                    FatalErrors.throwIfFatal(th2)
                    error = CompositeException(th, th2)
                }
                (primary as SingleResultObserver<Any?>).onError(error)
            }
        }
    }

    override fun toString(): String {
        val sb: StringBuilder
        // Tags 11, 15, 21 and 24 have their own formats; any other tag uses Object's default
        // string.
        when (this.tag) {
            11 -> {
                // Tag 11 renders as SimpleName{a=1, b=2}: the entries from add are joined with ",
                // " and nothing follows the last one. With no entries it gives SimpleName{}.
                sb = StringBuilder(100)
                sb.append(secondary!!::class.java.simpleName)
                sb.append('{')
                val entries = primary as ArrayList<String>
                val size = entries.size
                for (index in 0 until size) {
                    sb.append(entries[index])
                    if (index < size - 1) {
                        sb.append(", ")
                    }
                }
                sb.append('}')
            }
            15 -> return "InAppComponent{content='${primary as String?}', style=${secondary as InAppStyle?}}"
            21 -> return "(optOutActivities=${primary as Set<*>?}, activityNames=${secondary as LinkedHashSet<*>?})"
            // For example, primary "a" and secondary "b" give Pair{a b}; null slots print as null.
            24 -> return "Pair{$primary $secondary}"
            else -> return super.toString()
        }
        return sb.toString()
    }

    /**
     * Works out the button's height from its d0 value: fill the parent, use d0 directly, or ask
     * the FabSize delegate in primary.
     */
    override fun getHeight(): Int {
        val fab = secondary as ExtendedFloatingActionButton
        val originalHeight = fab.d0
        val delegate = primary as FabSize
        // A d0 of -1, the MATCH_PARENT value, fills the parent. The result is the parent's height
        // minus its vertical padding and the button's vertical margins, e.g. 200 - (8+8) - (16+16)
        // = 152.
        if (originalHeight == -1) {
            // Without a View parent, or when the parent's own height is -2 (WRAP_CONTENT), there
            // is no fixed size to fill, so the delegate decides.
            if (fab.parent !is View) return delegate.getHeight()
            val parent = fab.parent as View
            val parentParams = parent.layoutParams
            if (parentParams != null && parentParams.height == -2) return delegate.getHeight()
            val paddingTop = parent.paddingTop
            val padding = parent.paddingBottom + paddingTop
            val params = fab.layoutParams
            // Margins count only when the layout params carry them; plain params contribute 0.
            val margins = if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin + params.bottomMargin
            } else {
                0
            }
            return parent.height - margins - padding
        }
        // Values other than -1, 0 and -2 are returned unchanged, while 0 and -2 defer to the
        // delegate.
        if (originalHeight != 0 && originalHeight != -2) return originalHeight
        return delegate.getHeight()
    }

    /**
     * Unlike getHeight, width does not read d0: it fills the parent whenever the button has a View
     * parent whose width is not -2, and otherwise it defers to the delegate.
     */
    override fun getWidth(): Int {
        val fab = secondary as ExtendedFloatingActionButton
        val delegate = primary as FabSize
        if (fab.parent !is View) return delegate.getWidth()
        val parent = fab.parent as View
        val parentParams = parent.layoutParams
        if (parentParams != null && parentParams.width == -2) return delegate.getWidth()
        val paddingLeft = parent.paddingLeft
        val padding = parent.paddingRight + paddingLeft
        val params = fab.layoutParams
        val margins = if (params is ViewGroup.MarginLayoutParams) {
            params.leftMargin + params.rightMargin
        } else {
            0
        }
        // Example: a parent 400 wide with 16 padding on each side and a button with 8 margin on
        // each side gives 400 - 16 - 32 = 352.
        return parent.width - margins - padding
    }

    override fun equals(other: Any?): Boolean {
        // Only tag 24 compares by contents; other tags keep identity equality, which matches the
        // identity hash used below for them.
        return if (tag == 24) other is PopupHelper && other.primary == primary && other.secondary == secondary else super.equals(other)
    }

    override fun hashCode(): Int {
        if (tag == 24) {
            // XOR of the two hashes, with null counting as 0, so equal tag 24 instances hash
            // alike; swapping the slots gives the same hash.
            val first = primary?.hashCode() ?: 0
            val second = secondary?.hashCode() ?: 0
            return first xor second
        }
        return super.hashCode()
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        // Copies the stored initial padding into a fresh object before handing it to the listener,
        // so a listener that edits its argument cannot change the saved values used by later inset
        // passes.
        val padding = RelativePadding(0)
        val initial = secondary as RelativePadding
        padding.start = initial.start
        padding.top = initial.top
        padding.end = initial.end
        padding.bottom = initial.bottom
        return (primary as PaddingInsetsListener).onApplyInsets(view, insets, padding)
    }

    /**
     * Null until handleEmoji wraps the text, unless a constructor already filled primary; text
     * with no emoji spans therefore yields null.
     */
    override fun getResult(): SpannableText? = primary as SpannableText?

    override fun handleEmoji(text: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean {
        // Metadata with this flag bit set is skipped without adding a span, and still returns
        // true.
        if ((metadata.flags and 4) > 0) return true
        // Wraps the text once, on the first emoji, reusing it directly if it is already Spannable;
        // later emoji add their spans to the same wrapper.
        if (primary as SpannableText? == null) {
            primary = SpannableText(if (text is Spannable) text else SpannableString(text))
        }
        val span = EmojiGlyphSpan(metadata)
        (primary as SpannableText).setSpan(span, start, end, 33)
        return true
    }

    override fun getPaddingEnd(): Int = (secondary as ExtendedFloatingActionButton).T

    fun add(value: Any?, name: String) {
        // Builds "name=value" with value.toString(), so a null value shows as null; toString lists
        // the entries in the order add was called.
        val entry = Strings.concat(name, "=", value.toString())
        (primary as ArrayList<String>).add(entry)
    }

    override fun getPaddingStart(): Int = (secondary as ExtendedFloatingActionButton).S

    @Throws(InvalidFieldValueException::class, InvalidFilterException::class, JSONException::class)
    fun evaluate(): Boolean {
        // Needs both the filter object in primary and the attribute object in secondary; if either
        // is null, control falls through to the final throw.
        val filter = primary as JSONObject?
        if (filter != null) {
            val attributes = secondary as JSONObject?
            if (attributes != null) {
                val filterOperator = filter.optString("filter_operator")
                val filters = filter.opt("filters")
                // A missing or non-array filters field gives no match, while an empty array
                // matches.
                if (filters !is JSONArray) return false
                if (filters.length() == 0) return true
                // Reached with exactly one condition, since an empty array already returned. A
                // lone custom_segments condition with id moe_all_users matches without looking at
                // any attributes.
                if (filters.length() <= 1) {
                    val first = filters.getJSONObject(0)
                    if ("custom_segments" == first.optString("filter_type") && "moe_all_users" == first.optString("id")) return true
                }
                // Holds the outcome of the latest condition. With "or" the loop returns on the
                // first true, with "and" on the first false, and with any other operator the last
                // condition alone decides.
                var matched = false
                for (index in 0 until filters.length()) {
                    val condition = filters.getJSONObject(index)
                    val name = condition.getString("name")
                    val operator = condition.getString("operator")
                    val dataType = condition.getString("data_type")
                    var valueType = condition.optString("value_type", "absolute")
                    // inTheNext always gets value type relative_future and today always gets value
                    // 0, whatever the JSON says.
                    if (operator == "inTheNext") valueType = "relative_future"
                    val caseSensitive = condition.optBoolean("case_sensitive", false)
                    val negate = condition.optBoolean("negate", false)
                    var value: Any? = condition.opt("value")
                    if (operator == "today") value = 0
                    val value1 = condition.opt("value1")
                    val actual = attributes.opt(name)
                    // The actual attribute value is checked against the declared type first. A
                    // datetime must pass isDateTime and a double must parse, e.g. "12.5" passes
                    // and "abc" throws InvalidFieldValueException; a missing attribute skips this
                    // check.
                    val validInput = if (dataType == "datetime" && actual != null) {
                        Validators.isDateTime(actual)
                    } else if (dataType == "double" && actual != null) {
                        try {
                            actual.toString().toDouble()
                            true
                        } catch (e: Exception) {
                            false
                        }
                    } else {
                        true
                    }
                    if (!validInput) {
                        throw InvalidFieldValueException("Given input is not valid")
                    }
                    // A condition is well formed when value is present unless the operator is
                    // exists, and value1 is present for between; absolute datetimes must also have
                    // valid date values. Otherwise InvalidFilterException is thrown.
                    val validFilter = if (operator != null && dataType != null && name != null &&
                        (operator == "exists" || value != null) && (operator != "between" || value1 != null)
                    ) {
                        if (dataType == "datetime" && valueType == "absolute") {
                            var valid = Validators.isDateTime(value)
                            if (value1 != null) {
                                valid = valid && Validators.isDateTime(value1)
                            }
                            valid
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                    if (!validFilter) {
                        throw InvalidFilterException("Provided condition filters are not valid")
                    }
                    // A missing attribute gives false before negation, so a negated condition on a
                    // missing attribute counts as a match.
                    val result: Boolean = if (actual != null) {
                        when (dataType) {
                            "double" -> {
                                val actualNumber = NumberOperand(actual)
                                val expectedNumber = NumberOperand(value)
                                val upperNumber = NumberOperand(value1)
                                when (operator) {
                                    "exists" -> actualNumber.value() != null
                                    "between" -> Ranges.isBetween(actualNumber, expectedNumber, upperNumber)
                                    "in" -> {
                                        if (value !is JSONArray) {
                                            false
                                        } else {
                                            // Stops at the first array item that compares equal to
                                            // the actual number.
                                            var found = false
                                            for (i in 0 until value.length()) {
                                                found = actualNumber.compareTo(NumberOperand(value.get(i))) == 0
                                                if (found) break
                                            }
                                            found
                                        }
                                    }
                                    "is" -> actualNumber.compareTo(expectedNumber) == 0
                                    "greaterThan" -> actualNumber.compareTo(expectedNumber) > 0
                                    "lessThan" -> actualNumber.compareTo(expectedNumber) < 0
                                    else -> false
                                }
                            }
                            "string" -> {
                                val actualText = TextOperand(actual, caseSensitive)
                                val expectedText = TextOperand(value, caseSensitive)
                                when (operator) {
                                    "startsWith" -> actualText.value().startsWith(expectedText.value())
                                    "exists" -> actualText.value() != null
                                    "contains" -> actualText.value().contains(expectedText.value())
                                    "in" -> {
                                        if (value !is JSONArray) {
                                            false
                                        } else {
                                            var found = false
                                            for (i in 0 until value.length()) {
                                                val item = value.get(i)
                                                val candidate = actualText.value()
                                                val other: String? = if (item == null) {
                                                    null
                                                } else {
                                                    // Each array item is turned into text and lowercased
                                                    // with the default locale when the match is not
                                                    // case-sensitive, before it is compared with the
                                                    // actual text.
                                                    var text = item.toString()
                                                    if (!caseSensitive) {
                                                        text = text.lowercase(Locale.getDefault())
                                                    }
                                                    text
                                                }
                                                found = candidate.compareTo(other!!) == 0
                                                if (found) break
                                            }
                                            found
                                        }
                                    }
                                    "is" -> actualText.compareTo(expectedText) == 0
                                    "endsWith" -> actualText.value().endsWith(expectedText.value())
                                    else -> false
                                }
                            }
                            "bool" -> {
                                when (operator) {
                                    "exists" -> actual.toString().lowercase(Locale.getDefault()) != null
                                    "is" -> {
                                        val actualFlag = actual.toString().lowercase(Locale.getDefault())
                                        val expectedFlag = value?.toString()?.lowercase(Locale.getDefault())
                                        actualFlag.compareTo(expectedFlag!!) == 0
                                    }
                                    else -> false
                                }
                            }
                            "datetime" -> {
                                val actualDate = DateTimeOperand(actual, valueType, operator)
                                val expectedDate = DateTimeOperand(value, valueType, operator)
                                val upperDate = DateTimeOperand(value1, valueType, operator)
                                when (operator) {
                                    "inTheLast" -> {
                                        // inTheLast checks that the attribute lies between the
                                        // expected date and now, and inTheNext between now and the
                                        // expected date; now is formatted with no zone, in the
                                        // default time zone.
                                        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())
                                        Ranges.isBetween(actualDate, expectedDate, DateTimeOperand(now, "absolute", "inTheLast"))
                                    }
                                    "inTheNext" -> {
                                        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())
                                        Ranges.isBetween(actualDate, DateTimeOperand(now, "absolute", "inTheNext"), expectedDate)
                                    }
                                    "before" -> actualDate.compareTo(expectedDate) < 0
                                    "exists" -> actualDate.value() != null
                                    "between" -> if (valueType == "relative_past") {
                                        Ranges.isBetween(actualDate, upperDate, expectedDate)
                                    } else {
                                        Ranges.isBetween(actualDate, expectedDate, upperDate)
                                    }
                                    "on" -> Ranges.isSameDay(actualDate, expectedDate)
                                    "after" -> actualDate.compareTo(expectedDate) > 0
                                    "today" -> Ranges.isSameDay(actualDate, expectedDate)
                                    else -> false
                                }
                            }
                            else -> false
                        }
                    } else {
                        false
                    }
                    // negate flips the raw result, e.g. negate true with result false makes the
                    // condition match.
                    matched = negate != result
                    if (matched && filterOperator == "or") return true
                    if (!matched && filterOperator == "and") return false
                }
                return matched
            }
        }
        // Reached only when the filter or the attributes object is null; every other path returns
        // or throws inside.
        throw InvalidFilterException("Provided filters are null")
    }

    @Throws(IOException::class)
    fun fromStream(context: Context, url: String, stream: InputStream, contentType: String?, cacheKey: String?): AnimationResult {
        // A missing content type is treated as JSON.
        val type = contentType ?: "application/json"
        val cache = primary as AnimationCache?
        val extension: FileExtension
        val result: AnimationResult
        // The format comes from the content type or from the URL path before any query string:
        // anim.lottie?v=2 is split at ? and read as zip, a .tgs path as gzip, anything else as
        // plain JSON.
        if (type.contains("application/zip") || type.contains("application/x-zip") ||
            type.contains("application/x-zip-compressed") || url.split("\\?".toRegex())[0].endsWith(".lottie")
        ) {
            AnimLog.debug()
            extension = FileExtension.ZIP
            // With both a cache key and a cache, the stream is first written to a temp file and
            // parsed from there with the url passed along. Otherwise the stream is parsed directly
            // and null is passed instead of the url.
            result = if (cacheKey != null && cache != null) {
                val file = cache.writeTempFile(url, stream, extension)
                AnimationFactory.fromZipStream(context, ZipInputStream(FileInputStream(file)), url)
            } else {
                AnimationFactory.fromZipStream(context, ZipInputStream(stream), null)
            }
        } else if (type.contains("application/gzip") || type.contains("application/x-gzip") ||
            url.split("\\?".toRegex())[0].endsWith(".tgs")
        ) {
            AnimLog.debug()
            extension = FileExtension.GZIP
            result = if (cacheKey != null && cache != null) {
                val file = cache.writeTempFile(url, stream, extension)
                AnimationFactory.fromJsonStream(GZIPInputStream(FileInputStream(file)), url)
            } else {
                AnimationFactory.fromJsonStream(GZIPInputStream(stream), null)
            }
        } else {
            AnimLog.debug()
            extension = FileExtension.JSON
            result = if (cacheKey != null && cache != null) {
                val file = cache.writeTempFile(url, stream, extension)
                AnimationFactory.fromJsonStream(FileInputStream(file.absolutePath), url)
            } else {
                AnimationFactory.fromJsonStream(stream, null)
            }
        }
        // After a parse that produced a value, the temp file is renamed by dropping ".temp" from
        // its path, so the cached file only appears under its final name once its content parsed.
        // A failed rename is logged, not thrown.
        if (cacheKey != null && result.value != null && cache != null) {
            val fileName = AnimationCache.fileNameFor(url, extension, true)
            val file = File(cache.cacheDir(), fileName)
            val target = File(file.absolutePath.replace(".temp", ""))
            val renamed = file.renameTo(target)
            AnimLog.debug()
            if (!renamed) {
                AnimLog.warning("Unable to rename cache file " + file.absolutePath + " to " + target.absolutePath + ".")
            }
        }
        return result
    }

    fun getCacheValue(request: LoadRequest, key: MemoryCache.Key, size: TargetSize, scale: Scale): CacheValue? {
        // Returns null at once when the request disables memory-cache reads.
        if (!request.cachePolicy.readEnabled) return null
        val memoryCache = (primary as coil.b_2).c.value as TwoLevelCache?
        val cached: CacheValue? = if (memoryCache != null) {
            // The strong cache is tried before the weak one.
            memoryCache.strongCache.get(key) ?: memoryCache.weakCache.get(key)
        } else {
            null
        }
        if (cached != null) {
            val bitmap = cached.bitmap
            // A bitmap with no config is treated as ARGB_8888 for the hardware check.
            val config = bitmap.config ?: Bitmap.Config.ARGB_8888
            var valid = true
            // When isHardware reports the config and the request disallows hardware, the entry is
            // rejected.
            if (!Validators.isHardware(config) || request.allowHardware) {
                val isSampled = cached.extras["coil#is_sampled"] as? Boolean ?: false
                // For the ORIGINAL target size, only a bitmap that was not sampled is valid.
                if (size == TargetSize.ORIGINAL) {
                    if (isSampled) valid = false
                } else {
                    val transformationSize = key.extras["coil#transformation_size"]
                    // When the key carries a transformation_size extra, the entry is valid only if
                    // that string equals this size's string; otherwise the sizes are compared
                    // numerically.
                    if (transformationSize == null) {
                        val width = bitmap.width
                        val height = bitmap.height
                        val sizeWidth = size.width
                        // A non-pixel dimension becomes Int.MAX_VALUE, which the exact check below
                        // treats as unbounded.
                        val targetWidth = if (sizeWidth is PixelDimension) sizeWidth.px else Int.MAX_VALUE
                        val sizeHeight = size.height
                        val targetHeight = if (sizeHeight is PixelDimension) sizeHeight.px else Int.MAX_VALUE
                        val multiplier = ScaleMath.sizeMultiplier(width, height, targetWidth, targetHeight, scale)
                        val allowInexact = RequestChecks.allowInexactSize(request)
                        // A cached bitmap that already fits the target size is reused as it is.
                        val sizeMatches = if (allowInexact) {
                            // Inexact mode caps the multiplier at 1 and accepts the bitmap when
                            // either scaled side is within one pixel of its target, e.g. 200x100
                            // toward 100x100 with multiplier 0.5 gives width 100, a match.
                            val downsample = if (multiplier > 1.0) 1.0 else multiplier
                            Math.abs(targetWidth - width * downsample) <= 1.0 || Math.abs(targetHeight - downsample * height) <= 1.0
                        } else {
                            (targetWidth == Int.MIN_VALUE || targetWidth == Int.MAX_VALUE || Math.abs(targetWidth - width) <= 1) &&
                                (targetHeight == Int.MIN_VALUE || targetHeight == Int.MAX_VALUE || Math.abs(targetHeight - height) <= 1)
                        }
                        // A size mismatch rejects the entry only when exact mode needs a
                        // multiplier other than 1, or when the bitmap would need upscaling
                        // (multiplier above 1) and was sampled.
                        if (!sizeMatches && (multiplier != 1.0 && !allowInexact || multiplier > 1.0 && isSampled)) {
                            valid = false
                        }
                    } else {
                        valid = transformationSize == size.toString()
                    }
                }
            } else {
                valid = false
            }
            if (valid) return cached
        }
        return null
    }

    override fun onCanceled() {
        // Stops location updates for the stored listener key once the task is canceled; a
        // RemoteException from the client is ignored.
        val client = primary as LocationClientImpl
        val listenerKey = secondary as ListenerKey
        try {
            client.removeLocationUpdates(listenerKey, true, TaskSource<Any?>())
        } catch (e: RemoteException) {}
    }

    /**
     * Removes the finished TaskSource from the map held in v, whatever the task's outcome.
     */
    override fun onComplete(task: TaskResult<Any?>) {
        ((secondary as G1_2).v as MutableMap<Any?, Any?>).remove(primary as TaskSource<Any?>)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        // Width is -1 (MATCH_PARENT); height is d0, except that a d0 of 0 becomes -2
        // (WRAP_CONTENT).
        val originalHeight = (secondary as ExtendedFloatingActionButton).d0
        return ViewGroup.LayoutParams(-1, if (originalHeight == 0) -2 else originalHeight)
    }

    fun newCacheKey(request: LoadRequest, data: Any, options: LoadOptions, eventListener: LoadEventListener?): MemoryCache.Key? {
        val requestKey = request.memoryCacheKey
        // An explicit key on the request takes priority, and nothing is computed.
        if (requestKey != null) return requestKey
        val keyers = (primary as coil.b_2).h.c
        val size = keyers.size
        var base: String? = null
        // Keyers are tried in order. The first whose registered class accepts data's class and
        // returns a non-null key supplies the base; later ones are skipped.
        for (index in 0 until size) {
            val pair = keyers[index] as Pair<*, *>
            if ((pair.second as Class<*>).isAssignableFrom(data.javaClass)) {
                base = (pair.first as CacheKeyer<Any>).key(data, options)
                if (base != null) break
            }
        }
        // No keyer produced a base, so no key is returned.
        if (base == null) return null
        val parameterMap = request.parameters.entryMap
        val extras: Map<String, String>
        if (parameterMap.isEmpty()) {
            extras = emptyMap()
        } else {
            extras = LinkedHashMap<String, String>()
            val iterator = parameterMap.entries.iterator()
            if (iterator.hasNext()) {
                androidx.activity.e_2.F(iterator.next().value)
                throw NullPointerException()
            }
        }
        val transformations = request.transformations
        // With no parameters and no transformations, the key carries empty extras.
        if (transformations.isEmpty() && extras.isEmpty()) {
            return MemoryCache.Key(base, emptyMap())
        }
        val allExtras = extras.toMutableMap()
        if (transformations.isNotEmpty()) {
            if (transformations.size > 0) {
                androidx.activity.e_2.F(transformations[0])
                throw NullPointerException()
            }
            // Records the requested size so that getCacheValue later accepts an entry only for
            // this exact size string.
            allExtras["coil#transformation_size"] = options.size.toString()
        }
        return MemoryCache.Key(base, allExtras)
    }

    override fun onResult(outcome: Outcome) {
        // Every outcome is stored on the gate, but it is forwarded to the listener only while the
        // gate is open.
        val gate = secondary as ResultGate
        gate.lastResult = outcome
        if (!gate.closed) {
            (primary as ResultListener).onResult(outcome)
        }
    }

    override fun accept(client: LocationClientImpl, source: TaskSource<Any?>) {
        // Registers the callback holder from primary with the request from secondary and passes
        // the source along.
        client.requestLocationUpdates(primary as LocationCallbackHolder, secondary as LocationRequest, source)
    }

    fun release() {
        // The lock is released before its channel is closed; IOExceptions are logged and not
        // rethrown.
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (iOException: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", iOException)
        }
    }

    fun emit(value: Boolean?) {
        // Publishes the next count with the new value, e.g. state (5, true) and emit(false)
        // publishes (6, false).
        val state = primary as p_2<Pair<Int, Boolean?>>
        val count = state.value.first + 1
        state.l(Pair(count, value))
    }

    override fun get(): Any? {
        // Builds a new ContextBoundService on each call from the provider's context and the config
        // that secondary supplies; a null context throws with the message shown.
        val context = (primary as ContextProvider).module.context
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        val config = (secondary as InstanceProvider<*>).get()
        return ContextBoundService(context, config as ServiceConfig)
    }

    companion object {

        @JvmStatic
        fun tryAcquire(context: Context): PopupHelper? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            val failure: Throwable
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                lock = channel.lock()
                return PopupHelper(28, channel, lock)
            } catch (e: IOException) {
                // IOException, any Error and OverlappingFileLockException, which Java raises when
                // this JVM already holds an overlapping lock, all end up on the same path.
                failure = e
            } catch (e: Error) {
                failure = e
            } catch (e: OverlappingFileLockException) {
                failure = e
            }
            // After logging, whatever was opened is released and closed quietly and null is
            // returned.
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            if (lock != null) {
                try {
                    lock.release()
                } catch (e: IOException) {}
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e: IOException) {}
            }
            return null
        }

        @JvmStatic
        fun newSuccessResult(chain: coil.intercept.b_2?, request: LoadRequest, key: MemoryCache.Key, value: CacheValue): LoadSuccess {
            // Wraps a memory-cache hit as a success with source MEMORY_CACHE, copying the
            // disk-cache key and the sampled flag from the entry's extras; missing extras give
            // null and false.
            val drawable = BitmapDrawable(request.context.resources, value.bitmap)
            val diskCacheKey = value.extras["coil#disk_cache_key"] as? String
            val isSampled = value.extras["coil#is_sampled"] as? Boolean ?: false
            // The placeholder flag comes from the chain's g only when a chain is given; a null
            // chain gives false.
            val isPlaceholderCached = chain is coil.intercept.b_2 && chain.g
            return LoadSuccess(drawable, request, DataSource.MEMORY_CACHE, key, diskCacheKey, isSampled, isPlaceholderCached)
        }
    }
}
