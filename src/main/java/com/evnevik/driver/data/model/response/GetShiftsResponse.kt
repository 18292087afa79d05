/*
 * Wraps a page of shifts, which Gson reads from the JSON "content" array into a private list.
 */
package com.evnevik.driver.data.model.response

import com.evnevik.driver.data.model.Shift
import com.google.gson.annotations.SerializedName

data class GetShiftsResponse(
    @SerializedName("content")
    private var shifts: List<Shift>
)
