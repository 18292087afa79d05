/*
 * Displays a driver's balance figures (cash collected, paid in app, commissions and balance) taken
 * from a view model shared across the host activity. onCreateView inflates the layout, checks that
 * each required child view exists and builds the binding from them, throwing if any is absent.
 * onViewCreated then observes the view model's state and switches between the figures group, a
 * progress bar and an included layout used for errors. When the fragment is not hosted inside
 * StatisticsFragment, it fills in the current week's range itself and asks the view model to load
 * earnings. The binding is usable only between onCreateView and onDestroy.
 */
package com.evnevik.driver.feature.statistics.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.showMessage

import dagger.hilt.android.AndroidEntryPoint

import databinding.FragmentBalancesBinding as BalancesBinding
import stateviews.StateBinding
import app.statistics.views.EmptyState
import app.statistics.views.ErrorState
import app.statistics.views.LoadingState
import app.statistics.views.ShowEarningsEvent
import com.google.android.material.transition.MaterialSharedAxis
import utils.format
import utils.trackScreen
import androidx.viewbinding.ViewBindings
import app.tenant.TenantConfig2 as TenantConfig
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

@AndroidEntryPoint
class BalancesFragment : Fragment() {
    /**
     * Scoped to the activity, so any other fragment in the same activity that asks for
     * StatisticsViewModel this way gets the same instance, with the same state and period
     * selection.
     */
    private val viewModel: StatisticsViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroy; the getter below throws NullPointerException
     * if it is used outside that window.
     */
    private var _binding: BalancesBinding? = null
    private val binding: BalancesBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first argument selects the shared axis and true marks the movement as forward; the
        // transition runs when this fragment leaves.
        exitTransition = MaterialSharedAxis(0, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Runs on every view creation, so coming back from the back stack reports the screen
        // again.
        trackScreen("Fragment: Balances")
        // Inflated without attaching to container; the fragment manager adds the returned root
        // itself.
        val view = inflater.inflate(2131492935, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported.
        var missingId = 2131296390
        // missingId is advanced just before each lookup, so whenever a lookup returns null it
        // already holds that view's id for the exception below. Some views, such as both
        // guidelines and several TextViews, are only checked for presence and are not passed to
        // the binding.
        if (ViewBindings.findChildViewById<Guideline>(view, 2131296390) != null) {
            missingId = 2131296391
            if (ViewBindings.findChildViewById<Guideline>(view, 2131296391) != null) {
                missingId = 2131296571
                if (ViewBindings.findChildViewById<View>(view, 2131296571) != null) {
                    missingId = 2131296634
                    val groupBalancesInfo = ViewBindings.findChildViewById<Group>(view, 2131296634)
                    if (groupBalancesInfo != null) {
                        missingId = 2131296878
                        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131296878)
                        if (progressBar != null) {
                            missingId = 2131297083
                            if (ViewBindings.findChildViewById<TextView>(view, 2131297083) != null) {
                                missingId = 2131297087
                                val cashCollectedValue = ViewBindings.findChildViewById<TextView>(view, 2131297087)
                                if (cashCollectedValue != null) {
                                    missingId = 2131297090
                                    val commissionsValue = ViewBindings.findChildViewById<TextView>(view, 2131297090)
                                    if (commissionsValue != null) {
                                        missingId = 2131297092
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131297092) != null) {
                                            missingId = 2131297093
                                            val balanceValue = ViewBindings.findChildViewById<TextView>(view, 2131297093)
                                            if (balanceValue != null) {
                                                missingId = 2131297094
                                                val periodLabel = ViewBindings.findChildViewById<TextView>(view, 2131297094)
                                                if (periodLabel != null) {
                                                    missingId = 2131297109
                                                    val paidInAppValue = ViewBindings.findChildViewById<TextView>(view, 2131297109)
                                                    if (paidInAppValue != null) {
                                                        missingId = 2131297110
                                                        if (ViewBindings.findChildViewById<TextView>(view, 2131297110) != null) {
                                                            missingId = 2131297170
                                                            val includedLayout = ViewBindings.findChildViewById<View>(view, 2131297170)
                                                            if (includedLayout != null) {
                                                                // The included layout gets its own binding, which is
                                                                // how the error handler reaches
                                                                // includedLayout.errorMessage.
                                                                val includedBinding = StateBinding.bind(includedLayout)
                                                                // Assumes the layout root is a ConstraintLayout; any
                                                                // other root type throws ClassCastException here.
                                                                val root = view as ConstraintLayout
                                                                // The arguments are positional and must follow the
                                                                // order of the binding's constructor parameters.
                                                                _binding = BalancesBinding(
                                                                    root, groupBalancesInfo, progressBar,
                                                                    cashCollectedValue, commissionsValue, balanceValue,
                                                                    periodLabel, paidInAppValue, includedBinding
                                                                )
                                                                return root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a required child lookup failed; the resource name makes the message
        // readable instead of a bare integer.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        // Drops the reference to the views; any later binding access throws through the non-null
        // getter.
        _binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, and a
        // recreated view receives the latest state again.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ShowEarningsEvent -> {
                    // For the figures state, the group is shown while the error layout and the
                    // loader are hidden.
                    binding.groupBalancesInfo.isVisible = true
                    binding.includedLayout.root.hide()
                    binding.progressBar.hide()

                    // The 3-month period shows the month label; every other period is a week.
                    binding.periodLabel.text = if (viewModel.period != "Past 3 months")
                        getString(R.string.this_week)
                    else
                        getString(R.string.this_month)
                    // Each amount goes through format(), and all four texts are overwritten on
                    // every emission, so values from an earlier period never remain.
                    binding.cashCollectedValue.text = it.earnings.ridesCashCollected.format()
                    binding.paidInAppValue.text = it.earnings.paidInApp.format()
                    binding.commissionsValue.text = it.earnings.ridesCommissions.format()
                    binding.balanceValue.text = it.earnings.balance.format()
                }
                is LoadingState -> {
                    // While loading, both the figures and the error layout are hidden, leaving
                    // only the progress bar.
                    binding.groupBalancesInfo.hide()
                    binding.includedLayout.root.hide()
                    binding.progressBar.isVisible = true
                }
                is ErrorState -> {
                    binding.groupBalancesInfo.hide()
                    binding.includedLayout.root.isVisible = true
                    // The error text is a fixed string resource, and nothing carried by the
                    // ErrorState is shown.
                    binding.includedLayout.errorMessage.text = requireContext()
                        .getString(R.string.new_balances_try_again)
                    binding.progressBar.hide()
                }
                is EmptyState -> {
                    // The empty state shows a message and hides the loader; other views are left
                    // as they were, so an earlier error can stay on screen.
                    binding.progressBar.hide()
                    // The message is shown each time an EmptyState is delivered.
                    showMessage(R.string.caution_while_fetching_data)
                }
                else -> {}
            }
        }
        // Reached from home, not as a statistics page, nothing has loaded the figures: this
        // week's are loaded here, as the statistics screen's current-week tab does.
        if (parentFragment !is StatisticsFragment) {
            // previousOrSame returns today when today is a Monday, and otherwise the most recent
            // Monday, so a Wednesday maps back two days. The date is taken in the tenant's zone,
            // so the week boundaries follow that zone rather than the device's.
            val monday = LocalDate.now(TenantConfig.getZoneId()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            // Replaces the whole periods map with a single entry running from Monday 00:00 to
            // Sunday 23:59, that is, Monday plus six days.
            viewModel.periods.value = mapOf("Current week" to Pair(monday.atTime(0, 0), monday.plusDays(6).atTime(23, 59)))
            // Uses the same key as the map entry above. Both values are set before getEarnings
            // runs on the next line.
            viewModel.selectedRange = "Current week"
            viewModel.getEarnings()
        }
    }
}
