/*
 * Draws up to seven pairs of primary and secondary bars inside an inflated chart layout, scaling
 * every bar against the largest primary value and attaching popup text to each pair. A caller sets
 * the axis labels with setMode, the mode string with setStatisticsMode and a ChartCallback, then
 * passes values to updateBars. The mode must be set before updateBars, because each bar's labels
 * are built there and captured by its click listeners. A tap on either bar of a pair hands the
 * tapped view, its two labels, an alignment and a vertical offset to the callback, which shows the
 * popup.
 */
package com.evnevik.driver.feature.statistics.ui

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnevik.driver.R
import databinding.ChartViewBinding
import formatting.CurrencyFormatter
import helpers.AppHelper
import kotlin.math.max
import kotlin.math.roundToInt

class ChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Bound in init only after the layout has been inflated into this view.
     */
    private val binding: ChartViewBinding
    /**
     * Read only when updateBars builds labels; null or any unlisted value falls through to the
     * hours-and-minutes branch.
     */
    private var statisticsMode: String? = null
    /**
     * Read at tap time, so it may be set before or after updateBars; while null, taps do nothing.
     */
    private var listener: ChartCallback? = null
    private val barMaxHeightDp = 150

    enum class DateRange {
        DAYS,
        MONTHS
    }

    enum class PopupPos {
        START,
        CENTER,
        END
    }

    init {
        val layout = R.layout.chart_view
        LayoutInflater.from(context).inflate(layout, this)
        binding =
            ChartViewBinding.bind(this)
    }

    /**
     * mode.second needs at least three entries or indexing throws; MONTHS hides bars 3 to 6 and
     * bottom labels 0 to 3, while DAYS shows them again.
     */
    fun setMode(mode: Pair<DateRange, List<String?>>) {
        binding.run {
            startLabel.text = mode.second[0]
            midLabel.text = mode.second[1]
            endLabel.text = mode.second[2]
            when (mode.first) {
                DateRange.MONTHS -> setLabelsVisibility(GONE)
                DateRange.DAYS -> setLabelsVisibility(VISIBLE)
            }
        }
    }

    fun setOnClickListener(listener: ChartCallback) {
        this.listener = listener
    }

    fun setStatisticsMode(mode: String) {
        this.statisticsMode = mode
    }

    /**
     * data must not be empty, since maxOf throws on an empty list; only the first value of each
     * pair sets the scale.
     */
    fun updateBars(data: List<Pair<Number, Number>>) = binding.apply {
        val maxValue = data.maxOf { it.first.toDouble() }
        data class ChartBar(val view: View, val params: LayoutParams? = null)

        // Density is truncated to an Int, so a density of 2.75 gives 2 and a maximum bar height of
        // 300 px.
        val heightCorrection = Resources.getSystem().displayMetrics.density.toInt()
        val maxHeight = barMaxHeightDp * heightCorrection

        val primaryBars = listOf(
            primaryBar0,
            primaryBar1,
            primaryBar2,
            primaryBar3,
            primaryBar4,
            primaryBar5,
            primaryBar6
        )

        val secondaryBars = listOf(
            secondaryBar0,
            secondaryBar1,
            secondaryBar2,
            secondaryBar3,
            secondaryBar4,
            secondaryBar5,
            secondaryBar6
        )

        // Set maxHeightValue to height of the biggest bar

        var maxHeightValue = 0

        // Finds the tallest drawn bar in pixels; both bars share the primary maximum as divisor,
        // so a secondary value above it would exceed maxHeight.
        data.forEach {
            // Example: maxValue 200, maxHeight 450 and a first value of 100 give 225 px.
            val primHeight = ((it.first.toDouble() * maxHeight.toDouble()) / maxValue).toInt()
            val secHeight = ((it.second.toDouble() * maxHeight.toDouble()) / maxValue).toInt()
            val bigger = max(primHeight, secHeight)

            if (bigger > maxHeightValue) maxHeightValue = bigger
        }

        // Popups are offset by 24 dp plus the tallest bar, so they open above every bar regardless
        // of which one was tapped.
        val popupsOffset = AppHelper.dpToPx(context, 24) + maxHeightValue

        // Only seven bar views exist, so entries past index 6 are skipped.
        data.forEachIndexed { i, bar ->
            if (i > 6) return@forEachIndexed

            // Yields the primary label first and the secondary label second; both earnings modes
            // show first minus second, then second, truncated to whole units.
            val format = {
                when (statisticsMode) {
                    "EARNINGS_NET" -> CurrencyFormatter.format(
                        (bar.first.toDouble() - bar.second.toDouble()).toLong()
                    ) to CurrencyFormatter.format(bar.second.toDouble().toLong())
                    "EARNINGS_REVENUE" -> CurrencyFormatter.format(
                        (bar.first.toDouble() - bar.second.toDouble()).toLong()
                    ) to CurrencyFormatter.format(bar.second.toDouble().toLong())
                    "ACTIVITY_TRIPS" -> context.getString(
                        R.string.evnevik_driver_statistics_trip_status,
                        bar.first.toDouble().toInt() - bar.second.toDouble().toInt(),
                        bar.first.toDouble().toInt()
                    ) to context.getString(
                        R.string.evnevik_driver_statistics_trip_status,
                        bar.second.toDouble().toInt(),
                        bar.first.toDouble().toInt()
                    )
                    else -> { // Formats the values as hours and minutes
                        // Example: 2.75 hours becomes "2.75", split into 2 hours and 0.75 × 60 =
                        // 45 minutes.
                        val p = bar.first.toDouble().minus(bar.second.toDouble())
                        val pSplit = p.toString().split(".")

                        val pHours = pSplit.first().toInt()
                        val pMins = (("0.${pSplit.last()}").toFloat() * 60).roundToInt()

                        val s = bar.second.toDouble().toString().split(".")
                        val sHours = s.first().toInt()
                        val sMins = (("0.${s.last()}").toFloat() * 60).roundToInt()

                        val active = when {
                            // Hours are dropped when zero and minutes when zero, so 0.5 gives the
                            // minutes-only string and 3.0 gives the hours-only string.
                            pHours == 0 -> context.getString(
                                R.string.evnevik_driver_statistics_activity_active_mins,
                                pMins
                            )
                            pMins == 0 -> context.getString(
                                R.string.evnevik_driver_statistics_activity_active_hours,
                                pHours
                            )
                            else -> context.getString(
                                R.string.evnevik_driver_statistics_activity_active_hours_mins,
                                pHours,
                                pMins
                            )
                        }

                        // The secondary value reuses the same three string resources as the
                        // primary one.
                        val passive = when {
                            sHours == 0 -> context.getString(
                                R.string.evnevik_driver_statistics_activity_active_mins,
                                sMins
                            )
                            sMins == 0 -> context.getString(
                                R.string.evnevik_driver_statistics_activity_active_hours,
                                sHours
                            )
                            else -> context.getString(
                                R.string.evnevik_driver_statistics_activity_active_hours_mins,
                                sHours,
                                sMins
                            )
                        }

                        active to passive
                    }
                }
            }
            // Built once per bar here, so a later setStatisticsMode call changes nothing until
            // updateBars runs again.
            val labels = format()

            ChartBar(
                primaryBars[i],
                primaryBars[i].layoutParams as LayoutParams
            ).run {
                // The params are changed and then set back on the view, so the view is laid out
                // again with the new height. A height of 0 would mean match-constraint (a full
                // bar), so a zero value hides the bar instead.
                params?.height = ((bar.first.toDouble() * maxHeight.toDouble()) / maxValue).toInt()
                view.layoutParams = params
                view.visibility = if (params?.height == ZERO) INVISIBLE else VISIBLE
            }

            ChartBar(
                secondaryBars[i],
                secondaryBars[i].layoutParams as LayoutParams
            ).run {
                // Scaled by the same primary maximum as the primary bar, then hidden the same way
                // when zero.
                params?.height = ((bar.second.toDouble() * maxHeight.toDouble()) / maxValue).toInt()
                view.layoutParams = params
                view.visibility = if (params?.height == ZERO) INVISIBLE else VISIBLE
            }

            // Both bars of a pair open the same popup, with the same labels, alignment and offset.
            primaryBars[i].setOnClickListener {
                showPopup(it, labels, popupPos(i), popupsOffset)
            }

            secondaryBars[i].setOnClickListener {
                showPopup(it, labels, popupPos(i), popupsOffset)
            }
        }
    }

    /**
     * Toggles bars 3 to 6 as well as bottom labels 0 to 3; the start, mid and end labels stay
     * untouched.
     */
    fun setLabelsVisibility(visibility: Int) = binding.run {
        primaryBar3.visibility = visibility
        primaryBar4.visibility = visibility
        primaryBar5.visibility = visibility
        primaryBar6.visibility = visibility

        secondaryBar3.visibility = visibility
        secondaryBar4.visibility = visibility
        secondaryBar5.visibility = visibility
        secondaryBar6.visibility = visibility

        bottomLabel3.visibility = visibility
        bottomLabel0.visibility = visibility
        bottomLabel1.visibility = visibility
        bottomLabel2.visibility = visibility
    }

    fun showPopup(
        anchor: View,
        labels: Pair<String, String>,
        pos: PopupPos,
        offset: Int
    ) {
        // Forwards the tap unchanged; with no listener set, the call is skipped.
        listener?.onChartClick(
            anchor, labels, pos, offset
        )
    }

    // Popup alignment for the bar at the given index
    private fun popupPos(index: Int) = when (index) {
        // The first and last bars get edge alignment, and bars 1 to 5 are centred.
        0 -> PopupPos.START
        6 -> PopupPos.END
        else -> PopupPos.CENTER
    }

    companion object {
        /**
         * Compared against a bar's new height to decide whether it is made invisible.
         */
        const val ZERO = 0
    }
}
