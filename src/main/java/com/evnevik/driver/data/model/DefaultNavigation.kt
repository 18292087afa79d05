/*
 * Sealed choice between two navigation options, each carrying a default preference-name string.
 */
package com.evnevik.driver.data.model

sealed class DefaultNavigation(private val prefName: String) {
    data class GoogleMaps(val prefName: String = "gmaps_navigation") :
        DefaultNavigation(prefName)

    data class Waze(val prefName: String = "waze_navigation") :
        DefaultNavigation(prefName)
}
