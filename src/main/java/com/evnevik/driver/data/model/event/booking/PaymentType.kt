/*
 * Payment methods as a Parcelable enum, mapped by Gson to matching strings. Each method gives an
 * upper-case short label with spaces and a string resource id for display.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import com.evnevik.driver.R
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
enum class PaymentType(val value: String) : Parcelable {
    @SerializedName("CASH")
    CASH("CASH"),
    @SerializedName("CARD")
    CARD("CARD"),
    @SerializedName("ON_ACCOUNT")
    ON_ACCOUNT("ON_ACCOUNT"),
    @SerializedName("GOOGLEPAY")
    GOOGLEPAY("GOOGLEPAY"),
    @SerializedName("APPLEPAY")
    APPLEPAY("APPLEPAY");

    fun getShort(): String = when (this) {
        CASH -> "CASH"
        CARD -> "CARD"
        ON_ACCOUNT -> "ON ACCOUNT"
        GOOGLEPAY -> "GOOGLE PAY"
        APPLEPAY -> "APPLE PAY"
    }

    /**
     * GOOGLEPAY and APPLEPAY fall to the else branch, so both show the payment_card resource.
     */
    fun getFriendlyNameId(): Int = when (this) {
        CASH -> R.string.payment_cash
        CARD -> R.string.payment_card
        ON_ACCOUNT -> R.string.payment_on_account
        else -> R.string.payment_card
    }
}
