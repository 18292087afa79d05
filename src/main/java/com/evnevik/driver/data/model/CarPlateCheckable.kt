/*
 * A car plate entry with a mutable checked flag and a disabled flag.
 */
package com.evnevik.driver.data.model

data class CarPlateCheckable(
    val id: Int,
    val numberPlate: String,
    val name: String,
    val code: String,
    var isChecked: Boolean = false,
    val isDisabled: Boolean = false
)
