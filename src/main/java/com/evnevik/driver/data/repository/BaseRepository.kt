/*
 * Runs a repository call and turns any thrown Exception, other than cancellation, into a
 * DriverFailure built from the given error value.
 */
package com.evnevik.driver.data.repository

import result.DriverFailure
import result.Result2
import java.util.concurrent.CancellationException

abstract class BaseRepository {

    suspend fun <T : Any, E : Any> safeApiCall(
        error: E,
        block: suspend () -> Result2<T>
    ): Result2<T> {
        return try {
            block.invoke()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine still stops it instead of producing a
            // failure result.
            throw e
        } catch (e: Exception) {
            DriverFailure(error)
        }
    }

}
