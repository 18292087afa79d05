package com.evnevik.driver.feature.booking.ui.booking

import com.evnevik.driver.data.model.event.booking.Booking

/** The number of the stop the trip is at or heading to: the waypoints completed so far, the pickup included. */
fun Booking.currentStopNumber(): Int = getOrderedWaypoints().count { it.completed }
