/*
 * Formats minor-unit amounts with the currency settings read from TenantConfig2 on every call, so
 * a tenant change applies at once.
 */
package formatting

import app.tenant.TenantConfig2
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** Formats an amount in minor units (1250 = 12.50) with the tenant's currency symbol and separators. */
object CurrencyFormatter {
    fun format(amount: Long): String {
        val currency = TenantConfig2.currency
        val symbols = DecimalFormatSymbols().apply {
            decimalSeparator = TenantConfig2.decimalSeparator
            groupingSeparator = TenantConfig2.thousandsSeparator
        }
        // Two fraction digits give the pattern "#,##0.00"; zero gives "#,##0" with no decimal
        // point.
        val pattern = "#,##0" + if (currency.fractionDigits > 0) "." + "0".repeat(currency.fractionDigits) else ""
        var divisor = 1.0
        // The divisor is ten to the fraction digits: with two digits, 1250 becomes 12.5 and prints
        // as 12.50.
        repeat(currency.fractionDigits) { divisor *= 10 }
        val text = DecimalFormat(pattern, symbols).format(amount / divisor)
        return if (currency.symbolBeforeAmount) currency.symbol + text else text + currency.symbol
    }
}
