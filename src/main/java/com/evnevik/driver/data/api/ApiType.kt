/*
 * Enumerates four API targets, one per constant.
 */
package com.evnevik.driver.data.api

enum class ApiType {
  DRIVER_API,
  CABS_ON_MAP,
  REGION_0,
  DRIVER_GATEWAY
}
