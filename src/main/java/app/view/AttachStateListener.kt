/*
 * Ties listeners, callbacks and compositions to a view's attachment to its window. One listener
 * class serves several unrelated targets: kind fixes how target is cast and which branch runs in
 * each callback. Kinds 0 and 4 register listeners on attach and remove them on detach, and kind 1
 * adds a draw listener at most once. Kinds 2 and 3 only remove a global layout listener on detach,
 * and kind 5 disposes a composition when no ancestor carries a true tag. Any other kind, on
 * detach, unregisters itself and releases the target as a DisposableHolder.
 */
package app.view

import accessibility.AccessibilityCompat
import android.os.Build
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.view.contentcapture.ContentCaptureSession
import androidx.compose.ui.platform.g_2
import capture.ContentCaptureApi29
import capture.ContentCaptureApi30
import compat.ViewCompatHelper
import compat.ViewCompatState
import jobs.DisposableHolder
import menu.LayoutListenerHolder
import menu.LayoutListenerOwner
import session.ContentCaptureSessionWrapper

// kind selects which of the merged listener behaviours runs
class AttachStateListener(val target: Any?, val kind: Int) :

    View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {

        when (kind) {

            0 -> {

                val owner = target as TouchExplorationOwner

                // Registration needs a listener, a manager and an attached owner; if any is
                // missing nothing is added.
                if (owner.touchExplorationListener != null) {

                    val manager = owner.accessibilityManager

                    if (manager != null) {

                        val animators = ViewCompatState.animatorMap

                        if (ViewCompatHelper.isAttachedToWindow(owner)) {

                            AccessibilityCompat.addTouchExplorationListener(manager, owner.touchExplorationListener)

                        }

                    }

                }

                return

            }

            1 -> {

                val observer = view.viewTreeObserver

                val listener = target as com.google.firebase.perf.util.b_2

                // The attach listener removes itself right after adding the draw listener, so a
                // later reattach does not add it a second time.
                observer.addOnDrawListener(listener)

                view.removeOnAttachStateChangeListener(this)

                return

            }

            2 -> {

                return

            }

            3 -> {

                return

            }

            4 -> {

                val composeView = target as g_2

                val accessibilityManager = composeView.z


                // These are the same listener instances removed on detach, keeping registrations
                // paired across attach and detach cycles.
                accessibilityManager.addAccessibilityStateChangeListener(composeView.A)

                accessibilityManager.addTouchExplorationStateChangeListener(composeView.B)


                val sdkInt = Build.VERSION.SDK_INT

                // Content capture importance is set only on API 30 and up. Below API 29 no session
                // is looked up and S ends up null, as it also does when the view has no session.
                if (sdkInt >= 30) {

                    ContentCaptureApi30.setImportantForContentCapture(view, 1)

                }


                var instance: ContentCaptureSessionWrapper? = null

                if (sdkInt >= 29) {

                    val session: ContentCaptureSession? = ContentCaptureApi29.getContentCaptureSession(view)

                    if (session != null) {

                        instance = ContentCaptureSessionWrapper(session, view)

                    }

                }

                composeView.S = instance

                return

            }

        }

    }

    override fun onViewDetachedFromWindow(view: View) {

        when (kind) {

            0 -> {

                val owner = target as TouchExplorationOwner

                val listener = owner.touchExplorationListener

                if (listener != null) {

                    val manager = owner.accessibilityManager

                    if (manager != null) {

                        AccessibilityCompat.removeTouchExplorationListener(manager, listener)

                    }

                }

                return

            }

            1 -> {

                // Detaching before the first attach also drops this listener, so in that case the
                // draw listener is never added.
                view.removeOnAttachStateChangeListener(this)

                return

            }

            2 -> {

                val ref = target as LayoutListenerOwner

                val observer: ViewTreeObserver? = ref.treeObserver

                // If no observer was stored, nothing is removed, but this listener still
                // unregisters itself.
                if (observer != null) {

                    // ViewTreeObserver throws IllegalStateException when a dead observer is used,
                    // so a stale one is replaced with the view's current observer before the
                    // layout listener is removed.
                    if (!observer.isAlive) {

                        ref.treeObserver = view.viewTreeObserver

                    }

                    ref.treeObserver.removeGlobalOnLayoutListener(ref.layoutListener)

                }

                view.removeOnAttachStateChangeListener(this)

                return

            }

            3 -> {

                val someObject = target as LayoutListenerHolder

                val observer: ViewTreeObserver? = someObject.treeObserver

                if (observer != null) {

                    if (!observer.isAlive) {

                        someObject.treeObserver = view.viewTreeObserver

                    }

                    someObject.treeObserver.removeGlobalOnLayoutListener(someObject.layoutListener)

                }

                view.removeOnAttachStateChangeListener(this)

                return

            }

            4 -> {

                val composeView = target as g_2

                // Pending posts of g0_3 to E are dropped first, so none of them runs after the
                // listeners are removed and S is cleared.
                composeView.E.removeCallbacks(composeView.g0_3)

                val manager = composeView.z

                manager.removeAccessibilityStateChangeListener(composeView.A)

                manager.removeTouchExplorationStateChangeListener(composeView.B)

                composeView.S = null

                return

            }

            5 -> {

                val composeInView = target as androidx.compose.ui.platform.a_2

                val plenty = androidx.core.view.a_2.a(composeInView)

                var hasParentComposed = false

                val iterator = plenty.iterator()

                // looks for an ancestor view tagged with a true Boolean
                while (true) {

                    // The flag is reset on each pass, so only the latest View ancestor's tag
                    // decides. For example, ancestors tagged false then true stop at the second
                    // with the flag true, while a walk that ends without a true tag leaves it
                    // false.
                    hasParentComposed = false

                    if (!iterator.hasNext()) {

                        break

                    }

                    // Items that are not Views are skipped without reading any tag.
                    val parent = iterator.next() as ViewParent

                    if (parent !is View) {

                        continue

                    }

                    val tag = parent.getTag(2131296700)

                    val flag = tag as? Boolean

                    if (flag != null) {

                        hasParentComposed = flag

                    }

                    if (hasParentComposed) {

                        break

                    }

                }

                // With no ancestor tagged true, the composition in v is disposed and cleared and a
                // layout is requested; otherwise it is kept.
                if (!hasParentComposed) {

                    val composition = composeInView.v

                    composition?.dispose()

                    composeInView.v = null

                    composeInView.requestLayout()

                }

                return

            }

        }

        // Reached only for kinds outside 0 to 5, since every listed branch returns first.
        view.removeOnAttachStateChangeListener(this)

        (target as DisposableHolder).release(null)

    }

}
