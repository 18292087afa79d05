/*
 * Starts the login or the main screen from an activity; navigateToLogin finishes the caller
 * itself, while navigateToDriver leaves that to its options.
 */
package com.evnevik.driver.app.ui.splash

import android.app.Activity
import android.content.Intent
import com.evnevik.driver.feature.login.LoginActivity
import com.evnevik.driver.feature.main.ui.MainActivity

fun navigateToLogin(activity: Activity) {
    activity.startActivity(Intent(activity, LoginActivity::class.java))
    activity.finish()
}

/** Opens the driver's main screen, then applies [options] to the activity that opened it. */
fun navigateToDriver(activity: Activity, options: Activity.() -> Unit) {
    activity.startActivity(Intent(activity, MainActivity::class.java))
    activity.options()
}

/**
 * finishAffinity also closes the activities below this one in the task that share its affinity.
 */
fun Activity.finishAllAffinityTasks() = finishAffinity()
