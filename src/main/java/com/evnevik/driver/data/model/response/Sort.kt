/*
 * Holds three Gson-mapped flags from a JSON "sort" object; nothing here checks them against each
 * other.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

data class Sort(
    @SerializedName("empty")
    var empty: Boolean,
    @SerializedName("sorted")
    var sorted: Boolean,
    @SerializedName("unsorted")
    var unsorted: Boolean
)
