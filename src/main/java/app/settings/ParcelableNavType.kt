/*
 * A navigation argument type for Parcelable values, where kind picks the class: kind 0 is
 * DriverInfo and any other kind is Booking. Values are parsed from JSON text with Gson and read
 * back from a Bundle with the getter that suits the API level.
 */
package app.settings

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.settings.ui.model.DriverInfo
import com.google.gson.Gson
import androidx.navigation.NavType

class ParcelableNavType(val kind:Int,isNullableAllowed:Boolean):NavType<Parcelable?>(isNullableAllowed){
    /**
     * Every kind stores the value the same way; a null value is stored as null.
     */
    override fun put(bundle: Bundle, key: String, value: Parcelable?) = when(kind){
        0 -> bundle.putParcelable(key, value)
        1 -> bundle.putParcelable(key, value)
        else -> bundle.putParcelable(key, value)
    }

    /**
     * A new Gson is built on each call. Malformed JSON makes fromJson throw instead of returning a
     * value.
     */
    override fun parseValue(value: String): Parcelable = when(kind){
        0 -> Gson().fromJson(value, DriverInfo::class.java)
        1 -> Gson().fromJson(value, Booking::class.java)
        else -> Gson().fromJson(value, Booking::class.java)
    }

    /**
     * On API 33 and above the typed BundleCompat lookup is used. Below that, the untyped getter is
     * followed by a safe cast, which yields null when the key is absent or holds another class.
     */
    override fun get(bundle: Bundle, key: String): Parcelable? = when(kind){
        0 -> {
            (if (Build.VERSION.SDK_INT >= 33) BundleCompat.getParcelable(bundle, key, DriverInfo::class.java) else bundle.getParcelable<Parcelable>(key) as? DriverInfo)
        }
        1 -> {
            if (Build.VERSION.SDK_INT >= 33) BundleCompat.getParcelable(bundle, key, Booking::class.java) else bundle.getParcelable<Parcelable>(key) as? Booking
        }
        else -> {
            if (Build.VERSION.SDK_INT >= 33) BundleCompat.getParcelable(bundle, key, Booking::class.java) else bundle.getParcelable<Parcelable>(key) as? Booking
        }
    }
}
