/*
 * An OkHttp interceptor that passes each request down the chain unchanged and returns the chain's
 * response as is.
 */
package app.api

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Last interceptor of every service client; it sends the request as built.
 */
class ServiceInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
