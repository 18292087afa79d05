/*
 * Shows a popup for a chart value next to an anchor view. showPopup sets the popup text and
 * chooses the background and visible stick marker by whether the popup sits above the anchor. It
 * then measures the content, moves both markers with ConstraintSet biases, and works out an x
 * offset for START, CENTER or END before calling showAsDropDown. The window's content must hold
 * the text view and both markers, and its root view must be a ConstraintLayout, or the cast
 * throws.
 */
package com.evnevik.driver.feature.statistics.ui

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import helpers.AppHelper
import androidx.constraintlayout.widget.ConstraintSet
import com.evnevik.driver.R

object ChartPopupHelper {

    /**
     * Lets the popup content measure at the size it wants, because nothing has laid it out before
     * it is shown.
     */
    val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    fun showPopup(
        window: PopupWindow,
        anchor: View,
        text: String,
        pos: ChartView.PopupPos,
        aboveAnchor: Boolean,
        yOffset: Int
    ) {
        val contentView = window.contentView
        val stickTargetTop = contentView.findViewById<View>(R.id.column_stick_target_top)
        val stickTargetBottom = contentView.findViewById<View>(R.id.column_stick_target_bottom)

        val textView = contentView.findViewById<TextView>(R.id.column_popup_text)
        textView.text = text

        if (aboveAnchor) {
            textView.setBackgroundResource(R.drawable.bg_white_cornered_8)
            stickTargetTop.visibility = View.INVISIBLE
            stickTargetBottom.visibility = View.VISIBLE
        } else {
            textView.setBackgroundResource(R.drawable.bg_white_cornered_with_stick_8)
            stickTargetTop.visibility = View.VISIBLE
            stickTargetBottom.visibility = View.INVISIBLE
        }

        val stickTarget = if (aboveAnchor) stickTargetTop else stickTargetBottom

        // This must run before the measuredWidth and measuredHeight reads below, or they would not
        // reflect the new text and background.
        window.contentView.measure(unspecifiedSpec, unspecifiedSpec)

        fun centeredOffset(): Int {
            val popupWidth = window.contentView.measuredWidth
            // Centres the popup on the anchor: a 200 px popup over a 40 px anchor gives -(160)/2 =
            // -80.
            return -(popupWidth - anchor.width) / 2
        }

        fun endOffset(): Int {
            val popupWidth = window.contentView.measuredWidth
            return anchor.width - popupWidth
        }

        fun applyHorizontalPosition(position: ChartView.PopupPos): Int {
            val constraintLayout = window.contentView.rootView as ConstraintLayout
            // Half the anchor width as a fraction of the popup width plus half a marker: a 40 px
            // anchor, 200 px popup and 10 px marker give 20 / 205, about 0.098. START uses this
            // bias and END uses 1 minus it.
            val verticalBias = anchor.width.toFloat() / 2 / (window.contentView.measuredWidth.toFloat() + stickTarget.width.toFloat() / 2)

            return when(position) {
                ChartView.PopupPos.START -> {
                    val constraintSet = ConstraintSet().apply {
                        clone(constraintLayout)
                        setHorizontalBias(stickTargetTop.id, verticalBias)
                        setHorizontalBias(stickTargetBottom.id, verticalBias)
                    }
                    constraintSet.applyTo(constraintLayout)

                    0
                }
                ChartView.PopupPos.CENTER -> {
                    val constraintSet = ConstraintSet().apply {
                        clone(constraintLayout)
                        setHorizontalBias(stickTargetTop.id, .5f)
                        setHorizontalBias(stickTargetBottom.id, .5f)
                    }
                    constraintSet.applyTo(constraintLayout)

                    centeredOffset()
                }
                ChartView.PopupPos.END -> {
                    val constraintSet = ConstraintSet().apply {
                        clone(constraintLayout)
                        setHorizontalBias(stickTargetTop.id, 1f - verticalBias)
                        setHorizontalBias(stickTargetBottom.id, 1f - verticalBias)
                    }
                    constraintSet.applyTo(constraintLayout)

                    endOffset()
                }
            }
        }

        val xOffset = applyHorizontalPosition(pos)

        if (aboveAnchor) {
            // Lifts the popup by half its height, the caller's yOffset and 8 dp; a 100 px popup,
            // yOffset 20 and 8 dp as 24 px give y = -94.
            val y = (-(contentView.measuredHeight / 2 + yOffset + AppHelper.dpToPx(anchor.context, 8)))
            window.showAsDropDown(
                anchor, xOffset, y, Gravity.START or Gravity.TOP
            )
        } else {
            window.showAsDropDown(
                anchor, xOffset, contentView.measuredHeight / 2 + AppHelper.dpToPx(anchor.context, 2), Gravity.START or Gravity.BOTTOM
            )
        }
    }
}
