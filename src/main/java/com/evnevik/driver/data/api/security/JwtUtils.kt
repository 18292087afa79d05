package com.evnevik.driver.data.api.security

internal object JwtUtils
