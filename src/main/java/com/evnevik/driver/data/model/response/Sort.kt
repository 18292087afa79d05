package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName as Json

/**
 * Sorting flags as the server sends them; all three are non-null, so each key must be present.
 */
data class Sort(
    @Json("empty")
    var empty: Boolean,
    @Json("sorted")
    var sorted: Boolean,
    @Json("unsorted")
    var unsorted: Boolean
)
