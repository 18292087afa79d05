/*
 * OkHttp Authenticator that retries a challenged request with a bearer header. Under a lock on
 * this instance, it gives up on long response chains and returns null when no refresh token is
 * stored. It re-reads the token when the held one is missing or expired, and builds the retry only
 * if a token is present.
 */
package com.evnevik.driver.data.api.authtoken

import com.evnevik.driver.data.model.response.ResponseRefreshToken
import javax.inject.Provider
import okhttp3.Authenticator
import okhttp3.Response
import okhttp3.Request
import okhttp3.Route
import app.auth.AccessTokenRepository
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class TokenAuthenticator(private val accessTokenRepositoryProvider: Provider<AccessTokenRepository>) :
  Authenticator {

  private var token: ResponseRefreshToken? = null

  override fun authenticate(route: Route?, response: Response): Request? {
    var coda: Request? = null
    // The token is loaded again on every challenge (refreshed when it has expired), outside the
    // lock, so concurrent calls may each read it.
    token = accessTokenRepositoryProvider.get().token
    synchronized(this) {
      // Count this response and its prior ones; give up after three attempts
      var responseCount = 1
      var prior = response
      while (prior.priorResponse != null) {
        responseCount++
        prior = prior.priorResponse!!
      }
      if (responseCount > 3) {
        return null
      }
      if (accessTokenRepositoryProvider.get().preferenceStore.getString(
          "pref_refresh_token",
          ""
        ).isNotEmpty()
      ) {
        val current = token
        // expiresOn must be ISO offset date-time text, or parsing throws out of authenticate. A
        // token that expires exactly now counts as expired.
        if (current == null ||
          !ZonedDateTime.now().isBefore(ZonedDateTime.parse(current.expiresOn, DateTimeFormatter.ISO_OFFSET_DATE_TIME))
        ) {
          runBlocking(EmptyCoroutineContext) {
            token = accessTokenRepositoryProvider.get().token
          }
        }
        if (token != null) {
          // The header value is read from the pref_access_token preference, not from token, and it
          // replaces any earlier Authorization header.
          coda = response.request.newBuilder()
            .header(
              "Authorization",
              "Bearer " + accessTokenRepositoryProvider.get().preferenceStore.getString(
                "pref_access_token",
                ""
              )
            ).build()
        }
        return coda
      }
      return null
    }
  }
}
