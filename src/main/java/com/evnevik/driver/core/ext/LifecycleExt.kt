/*
 * Defers a block until a lifecycle owner is resumed.
 */
package com.evnevik.driver.core.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

/** Runs [block] once the owner is resumed (at once when it already is). */
fun LifecycleOwner.executeOnResume(block: () -> Unit) {
    // Launched in lifecycleScope, so destroying the owner first cancels the wait and block never
    // runs.
    lifecycleScope.launch { withResumed(block) }
}
