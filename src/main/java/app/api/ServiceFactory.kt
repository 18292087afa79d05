package app.api

import android.content.Context
import com.evnevik.driver.data.api.authtoken.TokenAuthenticator
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class ServiceFactory(
    private val context: Context,
    private val tokenInterceptor: Interceptor,
    private val tokenAuthenticator: TokenAuthenticator,
    private val headerInterceptor: Interceptor
) {

    /**
     * Creates a Retrofit service of [clazz] for [url]
     *
     * @param url end-point URL to communicate with
     * @param clazz Retrofit service class
     * @param withHeaders    if additional headers should be added
     * @param tokenAuth if auth token should be added
     */
    fun <T : Any> createService(
        url: String,
        clazz: Class<T>,
        withHeaders: Boolean,
        tokenAuth: Boolean
    ): Any {

        // Every service gets a new client, so clients share no connection pool; each timeout is 30
        // seconds.
        val client = OkHttpClient.Builder()
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .connectTimeout(30L, TimeUnit.SECONDS)
            .apply {
                if (withHeaders) {
                    addInterceptor(headerInterceptor)
                }

                // The interceptor attaches the token up front; the authenticator runs only after a
                // 401 response, so both are needed for authenticated calls.
                if (tokenAuth) {
                    addInterceptor(tokenInterceptor)
                    authenticator(tokenAuthenticator)
                }

                // Added last, so it sees the request after the header and token interceptors have
                // changed it.
                addInterceptor(ServiceInterceptor(context))
            }
            .build()

        // baseUrl throws if url is not a valid HTTP URL; Retrofit also requires it to end with a
        // slash when it has a path.
        return Retrofit.Builder()
            .apply {
                addConverterFactory(GsonConverterFactory.create(Gson()))
                baseUrl(url)
                callFactory(client)
            }
            .build()
            .create(clazz)
    }
}
