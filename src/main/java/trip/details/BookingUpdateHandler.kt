/*
 * Collects flow values for the trip details screen and applies them to the fragment's bound views.
 * For kind 0, each value must be a BookingUiState. A booking whose id equals the navigation
 * argument's bookingId has its price, discount rows, action button, slider, review and refresh
 * buttons set from its payment state, while a booking with any other id goes to the view model's
 * onBookingMismatch. A state error is shown as a long toast and then cleared through the view
 * model, in the same emission as any booking update. View changes go through the nullable _binding
 * and are skipped when it is null.
 */
package trip.details

import android.view.View
import android.widget.Toast
import ui.booking.BookingUiState
import androidx.core.content.ContextCompat
import app.tenant.TenantConfig2 as TenantConfig
import helpers.AppHelper
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.ui.complete.RefreshButtonClickListener
import com.evnevik.driver.feature.booking.ui.complete.TripDetailsFragment
import kotlinx.coroutines.flow.FlowCollector

// kind 0 renders booking state updates; any other kind switches the action button to "settle"
class BookingUpdateHandler(
    private val fragment: TripDetailsFragment,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException for anything but a BookingUiState, so a
                // kind-0 handler may only collect a flow of that type.
                val state = value as BookingUiState
                val binding = fragment._binding
                // The slider is reset on every emission before any check, including emissions
                // whose booking is null, belongs to another id or carries only an error.
                binding?.sliderButton?.resetSlider()

                if (state.booking != null) {
                    state.booking?.let { booking ->
                        if (booking.bookingId == fragment.args.bookingId) {
                            // If the binding is gone, a matching booking renders nothing and,
                            // unlike a mismatch, does not notify the view model.
                            binding?.let { bindingRef ->
                                hide(bindingRef.progressAnimationView)

                                // The net price fills textPrice on every matching emission; the
                                // payment branches below may then hide it again.
                                val priceText =
                                    booking.formatPrice(booking.getNetPrice())
                                bindingRef.textPrice.apply {
                                    setText(priceText)
                                    visibility = View.VISIBLE
                                }

                                // Any non-zero discount, negative included, counts as a discount;
                                // e.g. discount 0 skips the block below, leaving the discount rows
                                // as the previous emission left them.
                                val hasDiscount = booking.discount != 0
                                val totalPriceContainer = bindingRef.containerTotalPrice
                                val discountValueView = bindingRef.textDiscountValue
                                val totalPriceTextView = bindingRef.textTotalPrice
                                val totalLabelTextView = bindingRef.textTotalLabel
                                val rateView = bindingRef.textDiscount

                                if (hasDiscount) {
                                    rateView.visibility = View.VISIBLE
                                    totalPriceContainer.visibility = View.VISIBLE
                                    // The label string is formatted with the tenant token as its
                                    // argument.
                                    totalLabelTextView.text = fragment.getString(
                                        R.string.collect_total_price,
                                        TenantConfig.tenantToken,
                                    )
                                    // The discount amount and the total use the same formatPrice,
                                    // with the discount as argument for the first and with no
                                    // argument for the second.
                                    val discountAmount =
                                        booking.formatPrice(booking.discount)
                                    discountValueView.text = discountAmount
                                    val totalFare =
                                        booking.formatPrice()
                                    totalPriceTextView.text = totalFare
                                }

                                // The branches are checked in order, so a completed payment takes
                                // the close path whatever the payment method; cash is only
                                // considered when payment is not complete, and electronic payment
                                // only when it is neither complete nor cash.
                                val paymentComplete = booking.isPaymentComplete()
                                val sliderButton = bindingRef.sliderButton
                                val actionButton = bindingRef.actionButton

                                if (paymentComplete) {
                                    // With prices hidden, the price and both discount rows are
                                    // hidden even though they were just shown above.
                                    if (!fragment.viewModel.isPriceVisible) {
                                        hide(bindingRef.textPrice)
                                        hide(rateView)
                                        hide(totalPriceContainer)
                                    } else {
                                        val fullPriceText =
                                            booking.formatPrice(booking.getNetPrice())
                                        bindingRef.textPrice.apply {
                                            setText(fullPriceText)
                                            visibility = View.VISIBLE
                                        }
                                        // Unlike the first discount block, a zero discount here
                                        // hides the discount rows.
                                        if (booking.discount != 0) {
                                            rateView.visibility = View.VISIBLE
                                            totalPriceContainer.visibility = View.VISIBLE
                                            totalLabelTextView.text =
                                                fragment.getString(
                                                    R.string.collect_total_price,
                                                    TenantConfig.tenantToken,
                                                )
                                            val discountAmount2 =
                                                booking.formatPrice(booking.discount)
                                            discountValueView.text = discountAmount2
                                            val totalFare2 =
                                                booking.formatPrice()
                                            totalPriceTextView.text = totalFare2
                                        } else {
                                            hide(rateView)
                                            hide(totalPriceContainer)
                                        }
                                    }
                                    hide(bindingRef.textTitleCollect)
                                    // The action button is re-enabled here, undoing the lock set
                                    // while awaiting electronic payment.
                                    actionButton.apply {
                                        setBackgroundResource(R.drawable.button_close_of_ride_selector)
                                        setText(R.string.close)
                                        isEnabled = true
                                    }
                                    // Text and default theme are set here and in the cash branch,
                                    // since the electronic branch changes the slider's colours and
                                    // icon.
                                    sliderButton.setButtonText(fragment.getString(R.string.swipe))
                                    sliderButton.resetToDefaultTheme()
                                } else if (booking.isPaidByCash()) {
                                    // For cash, hidden prices hide only the discount rows;
                                    // textPrice is made visible below regardless of
                                    // isPriceVisible.
                                    if (!fragment.viewModel.isPriceVisible) {
                                        hide(rateView)
                                        hide(totalPriceContainer)
                                    }
                                    bindingRef.textPrice.visibility = View.VISIBLE
                                    bindingRef.textTitleCollect.visibility = View.VISIBLE
                                    actionButton.apply {
                                        setBackgroundResource(R.drawable.button_collect_selector)
                                        setText(R.string.collect)
                                        isEnabled = true
                                    }
                                    sliderButton.setButtonText(fragment.getString(R.string.swipe))
                                    sliderButton.resetToDefaultTheme()
                                } else if (booking.isElectronicPayment()) {
                                    if (!fragment.viewModel.isPriceVisible) {
                                        hide(bindingRef.textPrice)
                                        hide(rateView)
                                        hide(totalPriceContainer)
                                    } else if (booking.isElectronicPayment()) {
                                        bindingRef.textPrice.visibility = View.VISIBLE
                                    }

                                    hide(bindingRef.textTitleCollect)
                                    actionButton.apply {
                                        setBackgroundResource(R.drawable.button_awaiting_payment)
                                        setText(R.string.awaiting_payment)
                                        // Locked like the slider: the trip ends once paid.
                                        isEnabled = false
                                    }

                                    // Both gradient ends get the disabled colour; updateGradient
                                    // is called after the colours are set, and invalidate then
                                    // requests a redraw.
                                    sliderButton.apply {
                                        setEnabled(false)
                                        backgroundColorStart = ContextCompat.getColor(
                                            context,
                                            R.color.interactive_disabled,
                                        )
                                        backgroundColorEnd = ContextCompat.getColor(
                                            context,
                                            R.color.interactive_disabled,
                                        )
                                        sliderIcon = R.drawable.ic_lock_swipe
                                        updateGradient()
                                        invalidate()
                                    }
                                } else {
                                    // A booking that is neither complete, cash nor electronic only
                                    // shows the collect title; buttons and slider keep their
                                    // previous state.
                                    bindingRef.textTitleCollect.visibility = View.VISIBLE
                                }

                                // The stored preference value is compared with the current
                                // booking's id, and the review button is hidden only when the two
                                // are equal.
                                val isReviewSent =
                                    fragment.viewModel.preferences.getString(
                                        "pref_fare_review_sent",
                                        "",
                                    ) == fragment.currentBookingId()

                                bindingRef.btnReview.apply {
                                    // When no review was sent and the remote flag is false, the
                                    // button's visibility is left unchanged.
                                    if (isReviewSent) {
                                        hide(this)
                                    } else if (AppHelper.remoteConfig().getBoolean(
                                            "fare_review_enabled",
                                        )
                                    ) {
                                        visibility = View.VISIBLE
                                    }
                                }

                                // With the remote flag off, the refresh button is not touched at
                                // all. With it on, a paid booking hides the button, and an unpaid
                                // one shows it with a new listener, replacing the previous
                                // listener on each emission.
                                if (AppHelper.remoteConfig().getBoolean("ride_details_refresh_enabled")) {
                                    bindingRef.btnRefresh.apply {
                                        if (booking.paid) {
                                            hide(this)
                                        } else {
                                            visibility = View.VISIBLE
                                            setOnClickListener(
                                                RefreshButtonClickListener(fragment),
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached only when the state holds a booking whose id differs from
                            // the navigation argument.
                            fragment.viewModel.onBookingMismatch()
                        }
                    }
                }
                // The error is used as a string resource id for the toast; it is handled after,
                // and independently of, the booking part of the same state.
                state.error?.let { resId ->
                    fragment._binding?.progressAnimationView?.let { hide(it) }
                    fragment._binding?.sliderButton?.resetSlider()
                    Toast.makeText(
                        fragment.requireContext(),
                        resId,
                        Toast.LENGTH_LONG,
                    ).show()
                    fragment.viewModel.clearError()
                }
            }

            else -> {
                // For any non-zero kind the emitted value is ignored; every emission only sets the
                // collect title, button background and settle text, and enables the button.
                val binding = fragment._binding
                binding?.textTitleCollect?.visibility = View.VISIBLE
                binding?.actionButton?.setBackgroundResource(R.drawable.button_collect)
                binding?.actionButton?.setText(R.string.settle)
                binding?.actionButton?.isEnabled = true
                return
            }
        }
    }
}
