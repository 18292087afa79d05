/*
 * Sealed set of three theme choices, where each data class supplies a default prefName and
 * compares equal by it.
 */
package com.evnevik.driver.data.model

sealed class Theme(open val prefName: String) {
    data class Light(override val prefName: String = "theme_light") : Theme(prefName)
    data class Dark(override val prefName: String = "theme_dark") : Theme(prefName)
    data class Auto(override val prefName: String = "theme_auto") : Theme(prefName)
}
