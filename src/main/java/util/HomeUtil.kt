/*
 * Two small helpers: locale-aware number grouping through NumberFormat, and screen names written
 * to logcat under the Analytics tag.
 */
package util

import android.util.Log
import java.text.NumberFormat

/** A number in the device's format, with grouping: 12345 gives "12,345" in English. */
fun formatNumber(value: Long): String = NumberFormat.getInstance().format(value)

/** Screen breadcrumb, as logging.Analytics. */
fun logScreen(screen: String) {
    Log.i("Analytics", screen)
}
