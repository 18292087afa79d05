/*
 * Gathers many interface implementations in one class, whose kind is fixed at construction and
 * decides what construct and toString return, along with static helpers. createTypeface maps a
 * numeric weight to a sans-serif family name and falls back through loadTypeface when that name
 * only resolves to a default typeface. interpolate maps a signed key through sorted key and value
 * tables, linearly between neighbouring pairs. buildButtonModel and buildTextModel turn models
 * into results and throw IllegalArgumentException on a blank required color or missing text, and
 * parseAttributes fills one attribute object from three JSON strings. getLastLocation picks one of
 * three service transactions by the priority the client supports.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Parcel;
import android.text.TextUtils;
import app.account.LatLng2;
import app.model.SdkInstance;
import auth.Fingerprint;
import binding.ViewHolderBinder;
import builder.BaseBuilder;
import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.location.LastLocationRequest;
import com.google.gson.internal.ObjectConstructor;
import config.ConfigHolder;
import density.Density;
import font.FontFamily;
import font.FontStyle;
import font.FontWeight;
import font.TypefaceCompat;
import layout2.FontBounds;
import layout2.FontCache;
import layout2.FontEntry;
import layout2.FontProvider;
import layout2.FontSpec;
import location.LocationCallbackAdapter;
import location.LocationClient;
import location.LocationListener;
import location.LocationPriority;
import location.LocationService;
import location.ParcelUtils;
import org.json.JSONException;
import org.json.JSONObject;
import payload.PayloadHolder;
import placement.PlacementSettings;
import renderer.ButtonConfig;
import renderer.ButtonResult;
import renderer.TextResult;
import resource.ResourceCallback;
import resource.ResourceListener;
import sdk.SdkHolder;
import search.AnalyticsTracker;
import search.LookupListener;
import search.LookupResult;
import search.ResourceLookup;
import tasks.TaskCompletionSource;
import text.StringUtils;
import ui.ActionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.WeakHashMap;
import ui.ButtonModel;
import ui.TextModel;

public class CompatHelper implements Fingerprint,
                              FontProvider,
                              TypefaceCompat,
                              ResourceCallback,
                              ResourceListener,
                              LookupListener,
                              LocationListener,
                              ObjectConstructor,
                              ViewHolderBinder {

    /**
     * Shared instance with kind 18, which takes the default branches of both construct and
     * toString.
     */
    public static final CompatHelper defaultInstance;
    public static CompatHelper primary;
    public static CompatHelper secondary;
    /**
     * Selects what construct and toString return; the other overrides ignore it.
     */
    public final int kind;

    static {
        defaultInstance = new CompatHelper(18);
    }

    public CompatHelper(int i) {
        this.kind = i;
    }

    @Override
    public float getAlpha() {
        return 0f;
    }

    @Override
    public Typeface createTypeface(FontFamily fontFamily, FontWeight fontWeight, int fontStyle) {
        final String familyName;
        // Integer division buckets the weight by hundreds: 550 gives 5 and sans-serif-medium, and
        // 700 gives 7 and plain sans-serif. A weight of 1100 or more, or -100 or less, lands in
        // default.
        switch (fontWeight.value / 100) {
            case 0:
            case 1:
                familyName = "sans-serif-thin";
                break;

            case 2:
            case 3:
                familyName = "sans-serif-light";
                break;

            case 4:
                familyName = "sans-serif";
                break;

            case 5:
                familyName = "sans-serif-medium";
                break;

            case 6:
            case 7:
                familyName = "sans-serif";
                break;

            case 8:
            case 9:
            case 10:
                familyName = "sans-serif-black";
                break;

            default:
                familyName = "sans-serif";
                break;
        }
        Typeface typeface = null;
        if (familyName.length() != 0) {
            // Loaded with the requested weight and style so it can be compared against the two
            // default typefaces below.
            final Typeface named = loadTypeface(familyName, fontWeight, fontStyle);
            // a named family that resolves to a default typeface is not used
            if (!Objects.equals(named, Typeface.create(Typeface.DEFAULT, AnalyticsTracker.resolveStyle(fontStyle, fontWeight)))
                    && !Objects.equals(named, loadTypeface(null, fontWeight, fontStyle))) {
                typeface = named;
            }
        }
        // When the named family was rejected, plain sans-serif with the requested weight and style
        // is used instead.
        return typeface == null ? loadTypeface("sans-serif", fontWeight, fontStyle) : typeface;
    }

    @Override
    public void release(Object holder) {

    }

    @Override
    public LookupResult lookup(Context context, String name, ResourceLookup type) {
        LookupResult result = new LookupResult();

        // primaryId comes from the plain lookup and fallbackId from the flagged lookup of the same
        // name.
        result.primaryId = type.findId(context, name);
        result.fallbackId = type.findIdWithFlag(context, name, true);

        final int id1 = result.primaryId;
        final int id2 = result.fallbackId;

        // Two zero ids give 0. Otherwise the result is 1 when the primary id is smaller and -1
        // when it is not: primary 0 and fallback 5 give 1, 7 and 3 give -1, and equal non-zero ids
        // such as 4 and 4 also give -1.
        result.comparison = id1 != 0 || id2 != 0 ? (id1 < id2 ? 1 : -1) : 0;
        return result;
    }

    @Override
    public boolean accepts(Object location) {
        // Every location is accepted.
        return true;
    }

    @Override
    public void arrange(Density density, int constraint, int[] measuredArray, int[] sizeArray) {
        // Density is not used; the constraint and both arrays pass straight through, with false as
        // the last argument.
        androidx.compose.foundation.layout.a_2.d(constraint, measuredArray, sizeArray, false);
    }

    @Override
    public Typeface createDefaultTypeface(int style, FontWeight weight) {
        // With no family name, loadTypeface returns Typeface.DEFAULT or the default typeface for
        // the resolved style.
        return loadTypeface(null, weight, style);
    }

    @Override
    public Object construct() {
        // Kind 23 yields an ArrayList, and every other kind, including the default instance's 18,
        // yields a LinkedHashMap.
        switch (kind) {
            default:
                return new LinkedHashMap<>();

            case 23:
                return new ArrayList<>();
        }
    }

    @Override
    public void run() {

    }

    /**
     * @return Linear interpolation between the key-value pairs
     */
    public static final float interpolate(float keySelector, float[] keyArray, float[] valueArray) {
        // The sign is split off so the search runs on the magnitude and the result is mirrored
        // back: -1.5 maps to the negative of what 1.5 maps to.
        final float absoluteKey = Math.abs(keySelector);
        final float signumValue = Math.signum(keySelector);
        // keyArray must be sorted ascending, as binarySearch requires, and must hold at least one
        // key, and valueArray must be at least as long. A non-negative result is an exact key hit.
        final int i = Arrays.binarySearch(keyArray, absoluteKey);
        if (i >= 0) {
            return valueArray[i] * signumValue;
        } else {
            // On a miss binarySearch returns -(insertionPoint) - 1, so this recovers the index of
            // the first key greater than the magnitude.
            final int insertionPoint = -i - 1;
            if (insertionPoint >= keyArray.length) {
                // beyond the last key, scale by the ratio of the last value to the last key
                final float lastKey = keyArray[keyArray.length - 1];
                final float lastValue = valueArray[keyArray.length - 1];

                // Keys [1, 2] with values [10, 20] and keySelector -4 give 20 / 2 * -4 = -40. Here
                // keySelector carries the sign itself, so signumValue is not applied, and a last
                // key of zero yields 0.
                return lastKey != 0 ? lastValue / lastKey * keySelector : 0.0f;
            } else {
                // interpolate between the two points
                final float keyLower;
                final float keyHigher;
                final float valueLower;
                final float valueHigher;

                // Below the first key the segment starts at the origin, so keys [2], values [20]
                // and key 1 give 10.
                if (insertionPoint == 0) {
                    keyLower = 0.0f;
                    keyHigher = keyArray[0];
                    valueLower = 0.0f;
                    valueHigher = valueArray[0];
                } else {
                    keyLower = keyArray[insertionPoint - 1];
                    keyHigher = keyArray[insertionPoint];
                    valueLower = valueArray[insertionPoint - 1];
                    valueHigher = valueArray[insertionPoint];
                }

                // Equal neighbouring keys would divide by zero, so the fraction is 0 and the lower
                // value is used. Clamping keeps the fraction within 0 to 1.
                final float unclampedFraction = keyLower == keyHigher
                        ? 0.0f
                        : (absoluteKey - keyLower) / (keyHigher - keyLower);
                final float fraction = Math.max(0, Math.min(1, unclampedFraction));

                // Keys [1, 2], values [10, 20] and key -1.5 give insertion point 1 and fraction
                // 0.5, so the value is 15, returned as -15.
                final float newValue = valueLower + (valueHigher - valueLower) * fraction;
                return newValue * signumValue;
            }
        }
    }

    public static final FontEntry createFontEntry(int entry, String value) {
        WeakHashMap cache = FontCache.cache;
        return new FontEntry(entry, value);
    }

    public static final FontSpec createFontSpec(int entry, String value) {
        WeakHashMap cache = FontCache.cache;
        return new FontSpec(new FontBounds(0, 0, 0, 0), value);
    }

    public static boolean isSdkEnabled(Context context, SdkInstance sdkInstance) {
        // Reads the enabled flag from the status of the holder that SdkHolder.get returns for this
        // context and instance.
        return SdkHolder.get(context, sdkInstance).status.isEnabled();
    }

    public static Typeface loadTypeface(String font, FontWeight fontWeight, int fontStyle) {
        // Only a style matching 0, together with the normal weight and no family name, takes the
        // shortcut to Typeface.DEFAULT; any other combination resolves a style int first.
        if (FontStyle.matches(fontStyle, 0)
                && Objects.equals(fontWeight, FontWeight.NORMAL)
                && (font == null || font.isEmpty())) {
            return Typeface.DEFAULT;
        }
        final int typefaceStyle = AnalyticsTracker.resolveStyle(fontStyle, fontWeight);
        // A null or empty name asks for the default family in that style; otherwise the named
        // family is created in that style.
        if (font == null || font.isEmpty()) {
            return Typeface.defaultFromStyle(typefaceStyle);
        } else {
            return Typeface.create(font, typefaceStyle);
        }
    }

    /**
     * Converts a {@link ButtonModel} to a {@link ButtonResult}.
     */
    public static ButtonResult buildButtonModel(ButtonModel button, ActionModel model) {
        // The builder starts out with the button's text when that text is non-empty.
        BaseBuilder builder = createBaseBuilder(button);
        // An empty action leaves builder.config as the builder set it, so only the button text is
        // carried over.
        if (!model.equals(ActionModel.empty())) {
            final String color = TextUtils.isEmpty(model.color())
                    ? null
                    : model.color();
            String text = null;
            TextResult textResult = null;
            // Inside a text model only the color is required; blank text becomes null in the
            // TextResult.
            if (model.hasText()) {
                TextModel textModel = model.text();
                if (!TextUtils.isEmpty(textModel.text())) {
                    text = textModel.text();
                }
                String textColor = null;
                if (!TextUtils.isEmpty(textModel.color())) {
                    textColor = textModel.color();
                }
                // The checks run in this order: a blank text color is reported first, then a blank
                // button color, then a missing text model.
                if (TextUtils.isEmpty(textColor)) {
                    throw new IllegalArgumentException("Text model must have a color");
                }
                textResult = new TextResult(text, textColor);
            }
            if (TextUtils.isEmpty(color)) {
                throw new IllegalArgumentException("Button model must have a color");
            }
            if (textResult == null) {
                throw new IllegalArgumentException("Button model must have text");
            }
            builder.config = new ButtonConfig(textResult, color);
        }
        // The casts assume that the builder's text and config fields hold a String and a
        // ButtonConfig.
        return new ButtonResult((String) builder.text, (ButtonConfig) builder.config);
    }

    /**
     * Converts a {@link TextModel} to a {@link TextResult}.
     */
    public static TextResult buildTextModel(TextModel info) {
        // Blank strings become null, so blank text yields a TextResult with null text, while a
        // blank color throws.
        String color = TextUtils.isEmpty(info.color()) ? null : info.color();
        String text = TextUtils.isEmpty(info.text()) ? null : info.text();
        if (TextUtils.isEmpty(color)) {
            throw new IllegalArgumentException("Text model must have a color");
        }
        return new TextResult(text, color);
    }

    public static BaseBuilder createBaseBuilder(ButtonModel builder) {
        BaseBuilder spaBuilder = new BaseBuilder(25, false);
        // When the button text is empty, spaBuilder.text keeps whatever the constructor set.
        if (!TextUtils.isEmpty(builder.text())) {
            String buttonText = builder.text();
            if (!TextUtils.isEmpty(buttonText)) {
                spaBuilder.text = buttonText;
            }
        }
        return spaBuilder;
    }

    public static boolean isValidConfig(final ConfigHolder config) {
        // settings.value must be a PlacementSettings or the cast throws. An id of -1 makes the
        // config invalid, and any other id makes it valid.
        return ((PlacementSettings) config.settings.value).id != -1;
    }

    public static boolean isPayloadValid(final PayloadHolder payloadHolder) {
        // All three strings must be non-blank, and title and subtitle are cast to String first.
        return !StringUtils.isBlank(payloadHolder.message)
                && !StringUtils.isBlank((String) payloadHolder.binding.title)
                && !StringUtils.isBlank((String) payloadHolder.binding.subtitle);
    }

    public static com.moengage.core.a_2 parseAttributes(
            final String jsonStringCoreAttributes,
            final String jsonStringLocationAttributes,
            final String jsonTimestampAttributes,
            final boolean hasTimestamp
    ) throws JSONException {
        // Each JSON string is read only when it is non-null, non-blank and passes the i.j check,
        // and a skipped string leaves its part unfilled. Malformed JSON throws JSONException to
        // the caller.
        final com.moengage.core.a_2 attributes = new com.moengage.core.a_2();
        if (jsonStringCoreAttributes != null
                && !StringUtils.isBlank(jsonStringCoreAttributes)
                && com.moengage.inapp.internal.i.j(jsonStringCoreAttributes)) {

            final JSONObject jsonObject = new JSONObject(jsonStringCoreAttributes);
            String key;
            Iterator<String> keyInterator = jsonObject.keys();
            Object value;
            while (keyInterator.hasNext()) {
                key = keyInterator.next();
                // Blank keys are skipped, and every other value is passed raw, with its key, to
                // attributes.a.
                if (key != null && !StringUtils.isBlank(key)) {
                    value = jsonObject.get(key);
                    attributes.a(value, key);
                }
            }
        }
        if (jsonStringLocationAttributes != null
                && !StringUtils.isBlank(jsonStringLocationAttributes)
                && com.moengage.inapp.internal.i.j(jsonStringLocationAttributes)) {

            String key;
            JSONObject locationObject;
            final JSONObject jsonObject = new JSONObject(jsonStringLocationAttributes);
            Iterator<String> keyIterator;
            keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                // The value is cast to JSONObject before the blank-key check, so every value,
                // whatever its key, must be an object holding latitude and longitude. Otherwise
                // ClassCastException or JSONException is thrown.
                locationObject = (JSONObject) jsonObject.get(key);
                if (key != null && !StringUtils.isBlank(key)) {
                    attributes.a(
                            new LatLng2(
                                    locationObject.getDouble("latitude"),
                                    locationObject.getDouble("longitude")
                            ),
                            key
                    );
                }
            }
        }
        if (jsonTimestampAttributes != null
                && !StringUtils.isBlank(jsonTimestampAttributes)
                && com.moengage.inapp.internal.i.j(jsonTimestampAttributes)) {
            final JSONObject dateAttributeJson = new JSONObject(jsonTimestampAttributes);
            Iterator<String> keyIterator = dateAttributeJson.keys();
            String key;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                if (key != null && !StringUtils.isBlank(key)) {
                    // Each value is read as a string and passed with its key to attributes.a.d.
                    final String value = dateAttributeJson.getString(key);
                    if (!StringUtils.isBlank(key)) {
                        attributes.a.d(key, value);
                    }
                }
            }
        }
        // attributes.b runs last, and only when hasTimestamp is true.
        if (hasTimestamp) {
            attributes.b();
        }
        return attributes;
    }

    @Override
    public void getLastLocation(final Object client, final Object resultListener) {
        // The casts require a TaskCompletionSource and a LocationClient; any other type throws
        // ClassCastException.
        final TaskCompletionSource<Location> taskSource = (TaskCompletionSource<Location>) resultListener;
        final LocationClient locationClient = (LocationClient) client;
        final LastLocationRequest lastLocationRequest = new LastLocationRequest(Long.MAX_VALUE, 0, false, null);

        // Priorities are tried in the order HIGH, then BALANCED, then neither, so the first
        // supported one decides the transaction code: 90, 82 or 7.
        if (locationClient.supports(LocationPriority.HIGH)) {
            final LocationService locationService = (LocationService) locationClient.service();
            // The task source is completed later through this delegate, not within this method.
            final LocationCallbackAdapter delegate = new LocationCallbackAdapter(1, taskSource);
            final zzee listener = new zzee(4, null, delegate, null, null);
            final Parcel data = locationService.obtainParcel();
            ParcelUtils.writeParcelable(data, lastLocationRequest);
            ParcelUtils.writeParcelable(data, listener);
            final int code = 90;
            locationService.transact(data, code);

        } else if (locationClient.supports(LocationPriority.BALANCED)) {
            final LocationService locationService = (LocationService) locationClient.service();
            final LocationCallbackAdapter delegate = new LocationCallbackAdapter(1, taskSource);
            final Parcel data = locationService.obtainParcel();
            ParcelUtils.writeParcelable(data, lastLocationRequest);
            // Here the delegate goes into the parcel directly as a binder, not inside a wrapping
            // listener.
            data.writeStrongBinder(delegate);
            final int code = 82;
            locationService.transact(data, code);

        } else {
            final LocationService service = (LocationService) locationClient.service();
            final Parcel data = service.obtainParcel();
            // This path is synchronous: before returning, the reply is read, recycled, and its
            // Location set on the task source.
            final Parcel reply = service.transactForResult(data, 7);
            final Location result = ParcelUtils.readParcelable(reply, Location.CREATOR);
            reply.recycle();
            taskSource.setResult(result);
        }
    }

    @Override
    public String toString() {
        // Kinds 2, 8, 13 and 14 return fixed labels, and every other kind falls back to
        // Object.toString.
        switch (kind) {
            default:
                return super.toString();

            case 2:
                return "Arrangement#Bottom";

            case 8:
                return "EmptyAction";

            case 13:
                return "(isPeriodicSyncEnabled=true, periodicSyncInterval=-1, isBackgroundSyncEnabled=true)";

            case 14:
                return "(isTokenRegistrationEnabled=false)";
        }
    }
}
