/*
 * Rewrites each outgoing request of an OkHttp client in one of two ways, set by the public
 * constructor used. The token form adds a bearer Authorization header from AccessTokenRepository.
 * The URL form moves the request to the backend of the current environment. intercept tests urls
 * first, so each instance applies just one rewrite.
 */
package bridge

import app.api.EnvironmentUrls
import app.auth.AccessTokenRepository
import inject.InstanceProvider
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The two interceptors of the service clients: with a token repository provider it adds the
 * stored access token; with [EnvironmentUrls] it sends the request to the backend of the current
 * environment (the system property [BACKEND_URL_PROPERTY], when set, names that backend instead).
 */
class ProviderBridge private constructor(
    private val tokens: InstanceProvider?,
    private val urls: EnvironmentUrls?
) : Interceptor {

    constructor(tokens: InstanceProvider, kind: Int) : this(tokens, null)

    constructor(urls: EnvironmentUrls) : this(null, urls)

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(if (urls != null) routed(chain.request(), urls) else authorised(chain.request()))

    private fun authorised(request: Request): Request {
        // tokens is non-null here, because only the token constructor leaves urls null.
        val token = (tokens!!.get() as AccessTokenRepository).loadToken().accessToken
        // A blank token sends the request unchanged; header() replaces any Authorization already
        // set.
        return if (token.isBlank()) request else request.newBuilder().header("Authorization", "Bearer $token").build()
    }

    private fun routed(request: Request, urls: EnvironmentUrls): Request {
        // An unknown environment name or an unparseable URL leaves the request exactly as it was.
        val base = (System.getProperty(BACKEND_URL_PROPERTY) ?: EnvironmentUrls.baseUrls[urls.getEnvironmentName()])
            ?.toHttpUrlOrNull() ?: return request
        // Only scheme, host and port are replaced; path, query and headers are kept.
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return request.newBuilder().url(url).build()
    }

    companion object {
        const val BACKEND_URL_PROPERTY = "evnevik.backend.url"
    }
}
