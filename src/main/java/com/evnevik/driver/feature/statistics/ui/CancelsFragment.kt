/*
 * Shows cancelled-ride statistics from a ViewModel shared with the host activity, switching the
 * screen between data, empty, error and loading states. onCreateView inflates the binding, then
 * onViewCreated subscribes to the ViewModel's stream for the view's lifetime and sets visibility
 * of the info group, state layout and progress bar for each event. For data events each count is
 * doubled, then shown as text and used as a LinearLayout weight, so the bars scale relative to one
 * another.
 */
package com.evnevik.driver.feature.statistics.ui

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.showMessage
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentCancelsBinding
import app.statistics.views.EmptyState
import app.statistics.views.ErrorState
import app.statistics.views.LoadingState
import app.statistics.views.ShowCancelledRidesEvent
import com.google.android.material.transition.MaterialSharedAxis

@AndroidEntryPoint
class CancelsFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; the observer dereferences it with !!, so it
     * relies on events only arriving while this is set.
     */
    private var binding: FragmentCancelsBinding? = null
    /**
     * Scoped to the host activity, so fragments in the same activity share this instance and its
     * loaded data.
     */
    private val viewModel: StatisticsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared-axis animation played in the forward direction when this fragment leaves the
        // screen.
        exitTransition = MaterialSharedAxis(0, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Analytics.log("Fragment: Cancels")
        binding = FragmentCancelsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so delivery stops once the fragment's view is destroyed.
        viewModel.getCancelledRides().observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                is ShowCancelledRidesEvent -> {

                    // Only the group and spinner change here; the error layout is left as it was.
                    binding!!.groupCancelsInfo.visibility = View.VISIBLE
                    binding!!.progressBar.hide()

                    // Each count is multiplied by 2, e.g. 3 trips become 6, and that value is
                    // passed as the string argument of the unit format.
                    val num1 = event.cancelledRides.cancelledAndImpededTrips * MULTIPLICATION_NUMBER
                    val num2 = event.cancelledRides.unacceptedTrips * MULTIPLICATION_NUMBER
                    val num3 = event.cancelledRides.passengerCancelledTrips * MULTIPLICATION_NUMBER
                    val num4 = event.cancelledRides.noShowTrips * MULTIPLICATION_NUMBER

                    binding!!.textDriverCanceled.text = context?.getString(R.string.text_cancels_number_unit, num1.toString())
                    binding!!.textNotConfirmed.text = context?.getString(R.string.text_cancels_number_unit, num2.toString())
                    binding!!.textPassengerCancelled.text = context?.getString(R.string.text_cancels_number_unit, num3.toString())
                    binding!!.textPassengerNotArrived.text = context?.getString(R.string.text_cancels_number_unit, num4.toString())

                    // Weights are relative within the parent row: counts 1, 2, 0, 1 become 2, 4,
                    // 0, 2, giving the second bar half the space and the third none.
                    setViewWeight(binding!!.viewChartDriverCanceled, num1)
                    setViewWeight(binding!!.viewChartNotConfirmed, num2)
                    setViewWeight(binding!!.viewChartPassengerCancelled, num3)
                    setViewWeight(binding!!.viewChartPassengerNotArrived, num4)
                }
                is EmptyState -> {
                    // Changes no visibility, so whatever state was showing stays on screen behind
                    // the message.
                    showMessage(R.string.error_no_cancels)
                }
                is ErrorState -> {
                    // Replaces the info group with the shared state layout, filled with fixed
                    // title and message strings.
                    binding!!.groupCancelsInfo.hide()
                    binding!!.layoutState.root.visibility = View.VISIBLE
                    binding!!.layoutState.textTitle.text = requireContext().getString(R.string.loading_error)
                    binding!!.layoutState.textMessage.text = requireContext().getString(R.string.no_response)
                    binding!!.progressBar.hide()
                }
                is LoadingState -> {
                    // Hides both content and state layout so only the spinner shows.
                    binding!!.groupCancelsInfo.hide()
                    binding!!.layoutState.root.hide()
                    binding!!.progressBar.visibility = View.VISIBLE
                }
                else -> {}
            }
        })
    }

    companion object {
        /**
         * The view's parent must use LinearLayout.LayoutParams or the cast throws; reassigning
         * layoutParams makes the view re-measure with the new weight.
         */
        fun setViewWeight(view: View, weight: Int) {
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.weight = weight.toFloat()
            view.layoutParams = params
        }

        private const val MULTIPLICATION_NUMBER = 2
    }

}
