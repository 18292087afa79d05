/*
 * Lets the vehicle type model also be used as a vehicle type response item.
 */
package com.evnevik.driver.data.repository.vehicleType

import com.evnevik.driver.data.model.event.booking.VehicleType

typealias VehicleTypeResponseItem = VehicleType
