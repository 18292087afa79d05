/*
 * A framed button that switches between a text label and a progress spinner, inflated from
 * ButtonViewBinding. The loading flag changes how setEnabled styles the button: showLoading
 * disables it but keeps the enabled colours and background, while a plain disable greys it out.
 * Attributes provide the label, all-caps and the initial enabled state, and the theme's
 * selectableItemBackground becomes the foreground touch feedback.
 */
package com.evnevik.driver.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.evnevik.driver.core.R
import com.evnevik.driver.core.databinding.ButtonViewBinding
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.show
import com.lokalise.sdk.LokaliseResources
import extensions.getLokaliseText

class ProgressButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private val binding: ButtonViewBinding
    /**
     * setEnabled reads this flag, so showText and showLoading set it before they change isEnabled.
     */
    private var loading = false

    init {
        // Passing this as the parent attaches the inflated layout directly to the frame.
        binding = ButtonViewBinding.inflate(LayoutInflater.from(context), this)
        val lokaliseResources = LokaliseResources(context)

        context.obtainStyledAttributes(
            attrs,
            R.styleable.ProgressButton
        ).apply {
            val text = getLokaliseText(R.styleable.ProgressButton_ec_text, lokaliseResources)

            // Without ec_text, the label from the layout stays.
            text?.let {
                binding.txtAction.text = it
            }

            binding.txtAction.isAllCaps = getBoolean(R.styleable.ProgressButton_android_textAllCaps, false)
            // The default is false, so a button without this attribute starts disabled and greyed
            // out.
            isEnabled = getBoolean(R.styleable.ProgressButton_ec_isEnabled, false)

            recycle()
        }

        val typedValue = TypedValue()
        // The theme attribute is resolved to a drawable resource id and used as the foreground
        // touch feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        foreground = AppCompatResources.getDrawable(context, typedValue.resourceId)
    }

    fun showText() {
        loading = false
        isEnabled = true
        binding.txtAction.show()
        binding.progressBarLoading.hide()
    }

    fun showLoading() {
        loading = true
        isEnabled = false
        binding.txtAction.hide()
        binding.progressBarLoading.show()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // While loading the button is disabled but keeps its enabled look
        if (!enabled && !loading) {
            binding.txtAction.setTextColor(ContextCompat.getColor(context, R.color.ecTextTertiary))
            // This background, together with the tertiary text colour, is the greyed-out disabled
            // look.
            setBackgroundResource(R.drawable.button_generic_disabled)
        } else {
            binding.txtAction.setTextColor(ContextCompat.getColor(context, R.color.ecNeutral))
            setBackgroundResource(R.drawable.button_generic_enabled)
        }
    }

    fun setText(text: String) {
        binding.txtAction.text = text
    }

    fun setStringRes(res: Int) {
        binding.txtAction.setText(res)
    }
}
