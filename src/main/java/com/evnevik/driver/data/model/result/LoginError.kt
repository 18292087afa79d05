/*
 * A failed login, carrying an untyped domain error that may be null.
 */
package com.evnevik.driver.data.model.result

sealed class LoginError {
    data class Error(val domainError: Any?) : LoginError()
}
