/*
 * Short names on a Retrofit response for its raw OkHttp response, its body and its status code.
 */
package com.evnevik.driver.data.repository.booking

import retrofit2.Response

internal val <T> Response<T>.info: okhttp3.Response get() = raw()

internal val <T> Response<T>.data: T? get() = body()

internal val okhttp3.Response.statusCode: Int get() = code
