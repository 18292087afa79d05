/*
 * Sealed result of a ride listing. Success maps one page of a paged reply: the bookings come from
 * "content", and the other fields copy the page metadata, including the first and last flags, the
 * page number, element and total counts, pageable and sort.
 */
package com.evnevik.driver.data.model.response

import com.evnevik.driver.data.model.event.booking.Booking
import com.google.gson.annotations.SerializedName

sealed class ResponseGetRides {
    /**
     * Every metadata field is private, so callers can only reach bookings, although Gson still
     * fills the private fields by reflection.
     */
    data class Success(
        @SerializedName("content")
        val bookings: List<Booking>,
        @SerializedName("empty")
        private var empty: Boolean = false,
        @SerializedName("first")
        private var first: Boolean = false,
        @SerializedName("last")
        private var last: Boolean = false,
        @SerializedName("number")
        private var number: Int = 0,
        @SerializedName("number_of_elements")
        private var numOfElements: Int = 0,
        @SerializedName("pageable")
        private var pageable: Pageable,
        @SerializedName("size")
        private var size: Int = 0,
        @SerializedName("sort")
        private var sort: Sort,
        @SerializedName("total_elements")
        private var totalElements: Int = 0,
        @SerializedName("total_pages")
        private var totalPages: Int = 0
    ) : ResponseGetRides()
}
