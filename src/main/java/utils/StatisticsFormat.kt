/*
 * Extensions: an Int amount is widened to Long for CurrencyFormatter, and a fragment's screen name
 * goes to Analytics.log.
 */
package utils

import analytics.Analytics
import androidx.fragment.app.Fragment
import formatting.CurrencyFormatter

/** An amount in minor units in the tenant's currency, e.g. 1250 gives "€12.50". */
fun Int.format(): String = CurrencyFormatter.format(toLong())

fun Fragment.trackScreen(name: String) = Analytics.log(name)
