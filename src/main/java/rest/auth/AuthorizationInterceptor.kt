/*
 * Adds authorization headers to outgoing REST requests, or sends a request again after a 401
 * response; mode picks the branch, with 0 as the first pass and any other value as the retry pass.
 * Both passes take the request from chain.c and build a new RequestData from its fields with a
 * copied header map. They check that a GET has no body and that enabled encryption has a key and
 * key version. Then they give a new RequestWrapper to chain.c and return that result, unless they
 * return early. Tokens come from authorizationHandler.d on the first pass and
 * authorizationHandler.c on the retry.
 */
package rest.auth

import authconfig.AuthorizationSettings
import com.moengage.core.internal.authorization.b_2
import com.moengage.core.internal.rest.RequestType
import com.moengage.core.internal.rest.exceptions.InvalidRequestException
import com.moengage.core.internal.rest.interceptor.a_2
import requests.RequestWrapper
import restmodel.ErrorResponse
import restmodel.RequestData
import restmodel.ResponseBase
import results.Result2
import util.CollectionUtils
import java.security.InvalidKeyException

internal class AuthorizationInterceptor(
    private val authorizationHandler: b_2,
    private val mode: Int,
) : RestInterceptor {
    /**
     * TAG is used by the first pass and RETRY_TAG by the retry pass.
     */
    companion object {
        private const val MODE_NORMAL = 0
        private const val TAG = "Core_RestClient_AuthorizationInterceptor"
        private const val RETRY_TAG = "Core_RestClient_AuthorizationRetryInterceptor"
        private const val MOE_AUTH_VERSION = "v1"
    }

    override fun intercept(chain: a_2): Result2 =
        when (mode) {
            MODE_NORMAL -> {
                chain.a(TAG, "intercept(): Will try to authorize request ")
                // These fields are read while holding the handler's monitor. When authorization is
                // enabled, f.t is true and e.t is false, the request is refused with a 401 result
                // before any header work.
                val authorizationFailed =
                    synchronized(authorizationHandler) {
                        AuthorizationSettings.enabled &&
                            authorizationHandler.f.t as Boolean &&
                            !(authorizationHandler.e.t as Boolean)
                    }
                if (authorizationFailed) {
                    chain.b(
                        TAG,
                        "intercept(): Device authorization failed in current session ",
                        null,
                    )
                    val errorResponse = ErrorResponse(401, "Device authorization failed in current session")
                    return Result2(errorResponse)
                }
                // Fields are copied out so a new RequestData can be built. toMutableMap makes a
                // new map, so added headers leave the original request unchanged.
                val requestWrapper = chain.c
                val request = requestWrapper.request as RequestData
                val uri = request.uri
                val requestType = request.requestType
                // The enabled flag is read again here for the constructor's last argument, apart
                // from the locked check above.
                val isAuthorizationEnabled = AuthorizationSettings.enabled
                val newHeaders = request.headers.toMutableMap()
                val body = request.body
                val contentType = request.contentType
                val timeout = request.timeout
                val shouldLog = request.shouldLog
                val interceptors = CollectionUtils.toMutableList(request.interceptors)
                val encryptionConfig = request.encryptionConfig
                val shouldCloseConnection = request.shouldCloseConnection
                chain.a(
                    TAG,
                    "intercept(): authentication required? = ${request.authRequired}",
                )
                if (request.authRequired) {
                    // A null token ends the call with a 401 result instead of sending the request.
                    // A token abc gives the header Bearer abc, alongside the version header v1.
                    val authToken =
                        authorizationHandler.d()
                            ?: return Result2(ErrorResponse(401, "Authorization Token can't be null"))
                    newHeaders["MOENGAGE-AUTH-VERSION"] = MOE_AUTH_VERSION
                    val authHeaderValue = "Bearer $authToken"
                    newHeaders["Authorization"] = authHeaderValue
                }
                // These checks throw rather than return an error result, so a GET with a body, or
                // an empty key or key version, surfaces as an exception from intercept.
                if (requestType == RequestType.GET && body != null) {
                    throw InvalidRequestException("GET request cannot have a body.")
                }
                if (encryptionConfig.enabled &&
                    (encryptionConfig.encryptionKey.length == 0 || encryptionConfig.keyVersion.length == 0)
                ) {
                    throw InvalidKeyException("Encryption key & version cannot be null.")
                }
                val newRequestData =
                    RequestData(
                        requestType,
                        newHeaders,
                        body,
                        contentType,
                        uri,
                        timeout,
                        shouldLog,
                        interceptors,
                        encryptionConfig,
                        shouldCloseConnection,
                        isAuthorizationEnabled,
                    )
                // The second wrapper argument is null on the first pass; the retry pass fills it
                // with the failed response.
                chain.c(RequestWrapper(newRequestData, null))
            }

            else -> {
                chain.a(
                    RETRY_TAG,
                    "intercept(): Will Retry to authorize request if required ",
                )

                // The unchanged wrapper goes to chain.c first, and its value is cast to
                // ResponseBase.
                val requestWrapper = chain.c
                val response = chain.c(requestWrapper).value as ResponseBase
                val requestData = requestWrapper.request as RequestData
                // Bearer abc gives abc, a value without that prefix stays whole, and a missing
                // header gives null. That value is what authorizationHandler.c receives.
                val oldBearerTokenHeader = requestData.headers["Authorization"]
                val oldBearerToken =
                    if (oldBearerTokenHeader != null) {
                        oldBearerTokenHeader.removePrefix("Bearer ")
                    } else {
                        null
                    }
                // Only an ErrorResponse with code 401 leads to a second send; any other response
                // is wrapped and returned.
                if (response is ErrorResponse && response.code == 401) {
                    // Authorize device again
                    chain.a(
                        RETRY_TAG,
                        "intercept(): API Unauthorised response, try to authorize device",
                    )
                    // When c returns null, the original 401 response is returned and nothing is
                    // resent.
                    val authTokenResponse =
                        authorizationHandler.c(oldBearerToken) ?: return Result2(response)
                    val uri = requestData.uri
                    val requestType = requestData.requestType
                    val isAuthorizationEnabled = AuthorizationSettings.enabled
                    // Only Authorization is replaced, so every other header, including the version
                    // header, stays as first sent.
                    val newHeaders = requestData.headers.toMutableMap()
                    val interceptors = CollectionUtils.toMutableList(requestData.interceptors)
                    val authHeaderValue = "Bearer $authTokenResponse"
                    newHeaders["Authorization"] = authHeaderValue
                    val body = requestData.body
                    if (requestType == RequestType.GET && body != null) {
                        throw InvalidRequestException("GET request cannot have a body.")
                    }
                    val encryptionConfig = requestData.encryptionConfig
                    if (encryptionConfig.enabled &&
                        (encryptionConfig.encryptionKey.length == 0 || encryptionConfig.keyVersion.length == 0)
                    ) {
                        throw InvalidKeyException("Encryption key & version cannot be null.")
                    }
                    val newRequestData =
                        RequestData(
                            requestType,
                            newHeaders,
                            body,
                            requestData.contentType,
                            uri,
                            requestData.timeout,
                            requestData.shouldLog,
                            interceptors,
                            encryptionConfig,
                            requestData.shouldCloseConnection,
                            isAuthorizationEnabled,
                        )
                    // The failed response travels with the rebuilt request as the wrapper's second
                    // argument.
                    chain.c(RequestWrapper(newRequestData, response))
                } else {
                    Result2(response)
                }
            }
        }
}
