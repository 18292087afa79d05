/*
 * Holds a category id, label and checked flag, all private and not Gson-mapped.
 */
package com.evnevik.driver.data.model

data class VehicleCategory(private var id: Int, private var text: String, private var isChecked: Boolean)
