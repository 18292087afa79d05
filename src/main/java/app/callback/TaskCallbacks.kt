/*
 * Adapts a Play services Task's success and failure listeners to a single Kotlin callback.
 * Successful results reach the callback unchanged whatever mode holds. A failure reaches the
 * callback only when it is a ResolvableApiException, turned into an IntentSenderRequest that an
 * activity-result launcher can start; other failures never call it.
 */
package app.callback

import android.content.IntentSender

import androidx.activity.result.IntentSenderRequest

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class TaskCallbacks(val mode: kotlin.Int, val callback: (kotlin.Any?) -> (kotlin.Unit)) :
		OnSuccessListener<kotlin.Any?>, OnFailureListener
{
	//- Methods
	override fun onSuccess(result: kotlin.Any?)
	{
		// Every branch, including else for mode 2 or any other value, forwards the result the same
		// way.
		when (mode)
		{
			0 ->
			{
				this.callback(result)
				return
			}
			1 ->
			{
				this.callback(result)
				return
			}
			3 ->
			{
				this.callback(result)
				return
			}
			4 ->
			{
				this.callback(result)
				return
			}
			5 ->
			{
				this.callback(result)
				return
			}
			else ->
			{
				this.callback(result)
				return
			}
		}
	}

	// Hands the resolution of a resolvable failure to the callback as an intent sender request.
	override fun onFailure(e: kotlin.Exception): Unit
	{
		if ( e is ResolvableApiException )
		{
			// If reading the resolution throws SendIntentException, it is caught and the callback
			// is not called.
			try
			{
				val pendingIntent = e.resolution
				val intentSender = pendingIntent.intentSender
				this.callback(IntentSenderRequest.Builder(intentSender).setFillInIntent(null).setFlags(0, 0).build())
			}
			catch (e: IntentSender.SendIntentException)
			{
			}
		}
	}
}
