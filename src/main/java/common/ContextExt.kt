/*
 * Thin extension wrappers that forward intent, notification manager and remote config lookups to
 * AppHelper.
 */
package common

import android.content.Context
import helpers.AppHelper

fun Context.createIntent(cls: Class<*>) = AppHelper.intentFor(this, cls)

fun Context.notificationManager() = AppHelper.notificationManager(this)

fun remoteConfig() = AppHelper.remoteConfig()
