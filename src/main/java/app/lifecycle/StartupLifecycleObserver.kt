/*
 * Implements i with one behaviour per kind, fixed by which constructor ran. The initializer form
 * sets kind 0, the DisposableHolder form sets kind 1, and target keeps the object passed.
 */
package app.lifecycle

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.lifecycle.i
import androidx.lifecycle.s_2
import androidx.lifecycle.y_2
import jobs.DisposableHolder

class StartupLifecycleObserver : i {
    // 0: delayed EmojiCompat loading, 1: cancels the job when the owner goes away
    val kind: Int
    val target: Any
    val lifecycle: s_2

    constructor(lifecycle: s_2, job: DisposableHolder) {
        kind = 1
        this.lifecycle = lifecycle
        target = job
    }

    constructor(initializer: EmojiCompatInitializer, lifecycle: s_2) {
        kind = 0
        target = initializer
        this.lifecycle = lifecycle
    }

    private fun dispatchCreate(owner: y_2) {}

    private fun dispatchStart(owner: y_2) {}

    private fun dispatchResume(owner: y_2) {}

    private fun dispatchPause(owner: y_2) {}

    private fun dispatchStop(owner: y_2) {}

    override fun a(owner: y_2) {
        when (kind) {
            // Posts DeferredTask(0) to the main looper after 500 ms, through AsyncHandlers.create
            // on API 28 and later and a plain Handler before that. It then passes itself to
            // lifecycle.c at once, without waiting for the post.
            0 -> {
                (if (Build.VERSION.SDK_INT >= 28) AsyncHandlers.create(Looper.getMainLooper()) else Handler(Looper.getMainLooper()))
                    .postDelayed(DeferredTask(0), 500L)
                lifecycle.c(this)
            }
            else -> androidx.activity.e_2.g(owner)
        }
    }

    override fun b(owner: y_2) {
        // Only kind 1 acts here, cancelling target with a null cause.
        when (kind) {
            0 -> {}
            else -> (target as DisposableHolder).cancel(null)
        }
    }

    override fun d(owner: y_2) {
        // Runs for both kinds alike.
        androidx.activity.e_2.f(owner)
    }

    override fun i(owner: y_2) {}

    override fun j(owner: y_2) {}

    override fun k(owner: y_2) {}
}
