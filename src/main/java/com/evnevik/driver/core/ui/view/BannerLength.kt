/*
 * Display durations for a banner, in milliseconds for the timed lengths.
 */
package com.evnevik.driver.core.ui.view

/** How long a BannerPopup stays up; LENGTH_INFINITE until it is dismissed. */
enum class BannerLength(val millis: Long) {
    LENGTH_SHORT(2000L),
    LENGTH_LONG(3500L),
    LENGTH_INFINITE(-1L),
}
