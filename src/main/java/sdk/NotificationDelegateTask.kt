/*
 * A Runnable whose constructor picks one of two jobs. The c_2 constructor sets kind 0, and run
 * calls a on that object's c with the context and a false flag. The TaskCompletionSource
 * constructor sets kind 1, and run switches the app's notification delegate on or off according to
 * flag. In kind 1 the task result is set to null in a finally block, so anyone waiting on the task
 * is released on every path: success, early return or exception.
 */
package sdk

import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.util.Log
import com.moengage.core.internal.c_2
import notifications.NotificationDelegateApi
import tasks.TaskCompletionSource

class NotificationDelegateTask private constructor(
    val context: Context, val flag: Boolean, val target: Any, val kind: Int
    ) : Runnable {
        constructor(
            context: Context, coreInstance: c_2
        ) : this(context, false, coreInstance, 0)

        constructor(
            context: Context, flag: Boolean, taskCompletionSource: TaskCompletionSource<kotlin.Any?>
        ) : this(context, flag, taskCompletionSource, 1)

        override fun run(
        ) {
            when (kind) {
                0 -> (target as c_2).c.a(context, flag)
                else -> {
                    val source = target as TaskCompletionSource<kotlin.Any?>
                    try {
                        val callingUid = Binder.getCallingUid()
                        // Proceeds only when the Binder calling uid equals this app's uid;
                        // otherwise it logs and returns, and the finally block still completes the
                        // task.
                        if (callingUid != context.applicationInfo.uid) {
                            Log.e("FirebaseMessaging", "error configuring notification delegate for package ${context.packageName}")
                            return
                        }
                        val app = context.applicationContext ?: context
                        val preferences = app.getSharedPreferences("com.google.firebase.messaging", 0)
                        val editor = preferences.edit()
                        // Marks the proxy setting as initialized in the messaging preferences;
                        // apply writes asynchronously, and the write happens before the manager is
                        // changed.
                        editor.putBoolean("proxy_notification_initialized", true)
                        editor.apply()
                        val manager = context
                            .getSystemService(NotificationManager::class.java)
                        if (flag) {
                            NotificationDelegateApi.setNotificationDelegate(manager)
                        } else {
                            // Clears only when the current delegate is the Google Play services
                            // package, so a delegate set to any other package is left in place.
                            if ("com.google.android.gms" == manager.notificationDelegate) {
                                NotificationDelegateApi.clearNotificationDelegate(manager)
                            }
                        }
                    } finally {
                        source.trySetResult(null)
                    }
                }
            }
        }
    }
