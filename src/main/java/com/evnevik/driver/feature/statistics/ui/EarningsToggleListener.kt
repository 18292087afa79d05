/*
 * Reacts to the net/revenue switch. It stores the choice and the matching EARNINGS_NET or
 * EARNINGS_REVENUE mode in the fragment's view model, colours the chosen label active and the
 * other inactive, then requests earnings again.
 */
package com.evnevik.driver.feature.statistics.ui

import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.ColorInt
import databinding.FragmentStatisticsBinding

class EarningsToggleListener(
    private val fragment: StatisticsFragment,
    private val binding: FragmentStatisticsBinding,
    @ColorInt
    private val activeColor: Int,
    @ColorInt
    private val inactiveColor: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val viewModel = fragment.viewModel
        // Must be set before getEarnings below, because getEarnings reads showNet to decide
        // whether a zero balance or zero rides counts as empty.
        viewModel.showNet = isChecked
        viewModel.statisticsMode.value = if (isChecked) StatisticsMode.EARNINGS_NET else StatisticsMode.EARNINGS_REVENUE

        val revenaueText = binding.revenueText as TextView
        val netText = binding.netText as TextView

        if (isChecked) {
            netText.setTextColor(activeColor)
            revenaueText.setTextColor(inactiveColor)
        } else {
            netText.setTextColor(inactiveColor)
            revenaueText.setTextColor(activeColor)
        }

        viewModel.getEarnings()
    }
}
