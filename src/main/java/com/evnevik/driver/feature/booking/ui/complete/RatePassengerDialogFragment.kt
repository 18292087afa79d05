/*
 * Shows a five-star passenger rating dialog that is drawn without a title and sized to the screen
 * width minus side margins. The binding is inflated in onCreateView and cleared in onDestroy, and
 * each star's click handler records a zero-based index in rating and recolours the stars so that
 * only the clicked one is highlighted.
 */
package com.evnevik.driver.feature.booking.ui.complete

import analytics.Analytics
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.evnevik.driver.R
import com.evnevik.driver.databinding.RatePassengerBinding

class RatePassengerDialogFragment : DialogFragment() {

    private var _binding: RatePassengerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy.
     */
    private val binding: RatePassengerBinding get() = _binding!!

    /**
     * A new list is built on each read, in star order, so list index 0 is the first star.
     */
    private val stars: List<ImageView>
        get() =
            listOf(
                binding.imgStar1,
                binding.imgStar2,
                binding.imgStar3,
                binding.imgStar4,
                binding.imgStar5
            )

    /**
     * -1 means no star has been chosen yet; clicking the third star stores 2.
     */
    private var rating = -1

    override fun onStart() {
        super.onStart()
        val deviceWidth = resources.displayMetrics.widthPixels
        // The result is in pixels: at 1080 px and density 2.75 it is 1080 - 115.5 = 964.5,
        // truncated to 964 below.
        val widthInDp = deviceWidth - resources.displayMetrics.density * 42 // 21dp margin on each side

        dialog?.window?.setLayout(widthInDp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // The no-title feature is requested here because requestFeature has to be called
            // before the dialog's content is set.
            it.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Analytics.log("Fragment: Rate Passenger")
        _binding = RatePassengerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        for(indexed in stars.withIndex()) {
            val (index, star) = indexed
            star.setOnClickListener {
                // Only the clicked star is highlighted; the stars before it are not filled in.
                rating = index
                stars.forEach {
                    // Only stars that are currently selected are reset to the stroke colour, so
                    // unselected stars are left alone.
                    if (it != star && it.isSelected) {
                        it.isSelected = false
                        it.drawable.setTint(ContextCompat.getColor(requireContext(), R.color.input_stroke))
                    }
                }
                star.drawable.setTint(ContextCompat.getColor(requireContext(), R.color.yellow_star_color))
                star.isSelected = true
            }
        }

    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }
}
