package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotation names the key this field is written under, so renaming the property leaves
 * the wire key "shift_status" unchanged.
 */
class UpdateShiftStatusRequest(
    @field:SerializedName("shift_status")
    private val shiftStatus: String
) {
    override fun toString(): String = "UpdateShiftStatusRequest(shiftStatus=$shiftStatus)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateShiftStatusRequest) return false

        if (shiftStatus != other.shiftStatus) return false

        return true
    }

    override fun hashCode(): Int {
        return shiftStatus.hashCode()
    }
}
