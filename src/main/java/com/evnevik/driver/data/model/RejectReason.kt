/*
 * Plain pair of integer ids, built in code rather than parsed from JSON.
 */
package com.evnevik.driver.data.model

data class RejectReason(val id: Int, val textId: Int)
