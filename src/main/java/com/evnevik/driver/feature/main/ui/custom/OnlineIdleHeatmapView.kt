/*
 * A horizontal strip of three buttons (online, idle and heatmap) that inflates its layout into
 * itself, binds the buttons and gives each one a click listener carrying its index. Initialization
 * runs in declaration order: the layout is inflated and bound first, then the state and colors are
 * set, and finally the listeners are attached through the binding. clearSelection resets the
 * selection state and all text colors together, and stop calls it. An OnlineIdleListener can be
 * stored for outside callers.
 */
package com.evnevik.driver.feature.main.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import databinding.ViewOnlineIdleHeatmapBinding
import com.evnevik.driver.R
import androidx.core.content.ContextCompat
import listener.OnlineIdleListener
import app.feature.heatmap.SelectionClickListener
import androidx.viewbinding.ViewBindings

class OnlineIdleHeatmapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    @JvmField
    val binding: ViewOnlineIdleHeatmapBinding

    /**
     * This block runs before the properties below are initialized, so binding is ready for the
     * later init block. bindViews must follow inflate because it searches this view's children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_online_idle_heatmap, this)
        binding = bindViews()
    }

    var selectionState = SelectionState.NONE

    @JvmField
    val selectedColor = ContextCompat.getColor(context, R.color.online_button_selected)

    @JvmField
    val defaultColor = ContextCompat.getColor(context, R.color.semiDarkBlue900)

    @JvmField
    var onlineIdleListener: OnlineIdleListener? = null

    init {
        orientation = HORIZONTAL
        // Listener index 0 = online, 1 = idle, 2 = heatmap
        binding.onlineTextView.setOnClickListener(SelectionClickListener(this, 0))
        binding.idleTextView.setOnClickListener(SelectionClickListener(this, 1))
        binding.heatmapTextView.setOnClickListener(SelectionClickListener(this, 2))
    }

    // Looks up the three buttons and fails with the missing view's resource name
    private fun bindViews(): ViewOnlineIdleHeatmapBinding {
        // id always holds the ID most recently looked up, so on failure the message names the
        // first missing view in the order heatmap, idle, online. For example, if buttonIdle is
        // absent, the message names buttonIdle.
        var id = R.id.buttonHeatmap
        val heatmapButton = ViewBindings.findChildViewById<TextView>(this, id)
        if (heatmapButton != null) {
            id = R.id.buttonIdle
            val idleButton = ViewBindings.findChildViewById<TextView>(this, id)
            if (idleButton != null) {
                id = R.id.buttonOnline
                val onlineButton = ViewBindings.findChildViewById<TextView>(this, id)
                if (onlineButton != null) {
                    return ViewOnlineIdleHeatmapBinding(this, heatmapButton, idleButton, onlineButton)
                }
            }
        }
        val resourceName = resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun clearSelection() {
        // Resets the state and all three text colors in one step, so the state and colors match
        // after a reset.
        selectionState = SelectionState.NONE
        binding.onlineTextView.setTextColor(defaultColor)
        binding.idleTextView.setTextColor(defaultColor)
        binding.heatmapTextView.setTextColor(defaultColor)
    }

    fun setOnlineIdleListener(listener: OnlineIdleListener) {
        // Replaces any earlier listener. This setter takes no null, though the public field can
        // still be set to null directly.
        onlineIdleListener = listener
    }

    enum class SelectionState {
        ONLINE, IDLE, HEATMAP, NONE
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    /** Stops showing drivers or the heatmap: nothing is selected. */
    fun stop() = clearSelection()
}
