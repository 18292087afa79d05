/*
 * Paging metadata for a paged response: offset, page number and page size, plus paged and unpaged
 * flags. All fields are private and default to zero or false.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

data class Pageable(
    @SerializedName("offset")
    private var offset: Int = 0,
    @SerializedName("page_number")
    private var pageNumber: Int = 0,
    @SerializedName("page_size")
    private var pageSize: Int = 0,
    @SerializedName("paged")
    private var paged: Boolean = false,
    @SerializedName("unpaged")
    private var unpaged: Boolean = false
)
