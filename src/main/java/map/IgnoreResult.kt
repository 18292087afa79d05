/*
 * A Retrofit callback that drops every outcome, HTTP errors and network failures alike.
 */
package map

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A Retrofit callback for calls whose answer nobody reads (the location upload). */
class IgnoreResult<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = Unit

    /**
     * A network failure is neither logged nor retried.
     */
    override fun onFailure(call: Call<T>, t: Throwable) = Unit
}
