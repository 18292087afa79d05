/*
 * Place suggestion with no Gson names, so its fields are set in code.
 */
package com.evnevik.driver.data.model

data class PredictionResult(val placeId: String, val primaryText: String, val secondaryText: String)
