/*
 * Carries the chosen trip categories for Gson to write under the key "selected-categories".
 * Equality, hashing and the string form all come from the list alone, so the order of entries and
 * any duplicates count.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

class UpdateTripCategoriesRequest (@field:SerializedName("selected-categories") private val categories: List<String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateTripCategoriesRequest) return false

        if (categories != other.categories) return false

        return true
    }

    override fun hashCode(): Int {
        return categories.hashCode()
    }

    override fun toString(): String {
        return "UpdateTripCategoriesRequest(categories=$categories)"
    }
}
