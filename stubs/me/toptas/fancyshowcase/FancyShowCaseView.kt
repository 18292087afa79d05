// Stand-in for FancyShowCaseView (library not served here): a one-time highlight over an anchor
// view. It shows its custom layout over the activity's content and removes it on hide; the
// spotlight drawing of the real library is left out.
package me.toptas.fancyshowcase

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import me.toptas.fancyshowcase.listener.DismissListener
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class FancyShowCaseView private constructor(private val builder: Builder) {
    var dismissListener: DismissListener? = null
    private var shownView: View? = null

    val focusedView get() = builder.focusView
    val isShown get() = shownView != null

    fun show() {
        val content = builder.activity.findViewById<ViewGroup>(android.R.id.content)
        val view = LayoutInflater.from(builder.activity).inflate(builder.layoutRes, content, false)
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        shownView = view
        if (builder.closeOnTouch) view.setOnClickListener { hide() }
        builder.inflateListener?.onViewInflated(view)
    }

    fun hide() {
        // Removes the view at once, whereas the library first plays its exit animation.
        val view = shownView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        shownView = null
        dismissListener?.onDismiss(null)
    }

    fun removeView() = hide()

    class Builder(val activity: Activity) {
        internal var layoutRes = 0
        internal var inflateListener: OnViewInflateListener? = null
        internal var focusView: View? = null
        internal var closeOnTouch = true

        fun customView(layoutRes: Int, listener: OnViewInflateListener?) = apply {
            this.layoutRes = layoutRes
            inflateListener = listener
        }

        fun focusOn(view: View) = apply { focusView = view }

        fun closeOnTouch(close: Boolean) = apply { closeOnTouch = close }

        fun build() = FancyShowCaseView(this)
    }
}

/** Shows its showcases one after another. */
class FancyShowCaseQueue {
    val queue = java.util.LinkedList<FancyShowCaseView>()
    var current: FancyShowCaseView? = null
        private set

    fun add(showCase: FancyShowCaseView) = apply { queue.add(showCase) }

    fun show() {
        val next = queue.poll() ?: run { current = null; return }
        current = next
        val own = next.dismissListener
        next.dismissListener = object : DismissListener {
            override fun onDismiss(id: String?) {
                own?.onDismiss(id)
                show()
            }

            override fun onSkipped(id: String?) {
                own?.onSkipped(id)
                show()
            }
        }
        next.show()
    }
}
