/*
 * Hosts the taxi meter screen, where the driver enters a final trip price and confirms it before
 * the booking moves on. The fragment puts the navigation booking into the TaxiMeterViewModel
 * state, then draws TaxiMeterScreen from that view model's state flow. Key presses, clearing and
 * submission go back to the view model as callbacks. Submitting first opens a confirmation dialog
 * that shows the formatted total, and only that dialog's confirm button calls submitPrice. Once
 * the state reports the price as submitted, the fragment navigates to the active booking screen,
 * while errors in the state are shown as toasts and then cleared.
 */
package com.evnevik.driver.feature.booking.ui.complete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton as AppButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.InputKeyboard as NumberPad
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.SumInputField as TaxiMeterDisplay
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme as AppTheme
import com.evnevik.driver.core.ext.showToast
import androidx.fragment.app.Fragment
import button.ButtonType.PRIMARY as PrimaryButtonStyle
import button.ButtonType.SECONDARY as SecondaryButtonStyle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.text.font.FontFamily.Companion.Default as appFontFamily
import formatting.PriceFormatter.formatPrice as formatAmount
import trip.details.TaxiMeterState as TaxiMeterUiState
import trip.details.TaxiMeterViewModel
import trip.details.TaxiMeterFragmentArgs
import transition.SlideTransition
import kotlin.math.pow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import di.ViewModelFactory
import kotlin.math.roundToLong

class TaxiMeterFragment : Fragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The same slide transition is used for all four directions, with the flag true for enter
		// and exit and false for return and reenter.
		enterTransition = SlideTransition(0, true)
		returnTransition = SlideTransition(0, false)
		reenterTransition = SlideTransition(0, false)
		exitTransition = SlideTransition(0, true)
	}

	/**
	 * The view model is scoped to this fragment, and its factory is built from the fragment's
	 * context, so it can only be created once the fragment is attached.
	 */
	private val viewModel: TaxiMeterViewModel by viewModels { ViewModelFactory(requireContext()) }

	private val navArgs: TaxiMeterFragmentArgs by navArgs()

	/**
	 * The booking is read lazily from the navigation arguments on first use, which happens in
	 * onCreateView.
	 */
	private val booking by lazy { navArgs.booking }

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View =
		ComposeView(requireContext()).apply {
			// Fragment transitions animate the whole Compose view as one unit instead of animating
			// its children separately.
			isTransitionGroup = true

			// This runs on every view creation and before setContent, so the state carries the
			// booking from the navigation arguments before the screen first composes.
			viewModel.update { state -> state.copy(booking = booking) }
			// An empty callback swallows the system back press while this view lives, so the driver
			// cannot leave the meter without submitting a price.
			requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {  }

			setContent {
				AppTheme {
					// collectAsState on the view model's StateFlow starts from its current value
					// and recomposes the screen on every new state.
					val uiState by viewModel.state.collectAsState()

					// Navigates once when booked turns true; the booking id travels under the
					// "bookingId" key.
					// Not if MainActivity, on the reloaded booking, has already gone there.
					LaunchedEffect(uiState.isPriceSubmitted) { if (uiState.isPriceSubmitted && findNavController().currentDestination?.id == R.id.taxiMeterFragment) {
						// If the state has no booking, or the booking has no id, no navigation
						// happens even though the price is submitted.
						uiState.booking?.bookingId?.let { bookingId ->
							val bundle = Bundle().apply {
								putString(
									"bookingId",
									bookingId
								)
							}
							findNavController().navigate(R.id.activeBookingFragment, bundle)
						}
					} }

					// The error is cleared right after the toast is shown, so each one is shown
					// once rather than on every recomposition.
					LaunchedEffect(uiState.error) { uiState.error?.let {
						showToast(it)
						viewModel.update { state -> state.copy(error = null) }
					} }

					// onSubmit launches submitPrice in viewModelScope, which ties the work to the
					// view model rather than to the composition that started it.
					TaxiMeterScreen(
						state = uiState,
						onPadClick = viewModel::onPadClick,
						onClear = viewModel::clearTotal,
						onSubmit = { viewModel.viewModelScope.launch { viewModel.submitPrice() } },
					)
				}
			}
		}

	/**
	 * Apart from the confirm-dialog flag, the screen keeps no state of its own: it draws
	 * everything from state and reports user actions only through the three callbacks, whose
	 * defaults do nothing.
	 */
	@Composable
	fun TaxiMeterScreen(
		state: TaxiMeterUiState,
		onPadClick: (Char) -> Unit = {},
		onClear: () -> Unit = {},
		onSubmit: () -> Unit = {},
	) {
		// This flag tracks whether the confirmation dialog is open. remember keeps it across
		// recompositions, the submit button sets it and dismiss or cancel clears it, while a
		// confirmed submit leaves it set.
		var showConfirm = remember { mutableStateOf(false) }
		// The vertical scroll lets the driver reach every control on screens too short to show
		// them all at once.
		Box(
			modifier = Modifier
				.fillMaxWidth()
				.fillMaxHeight()
				.verticalScroll(rememberScrollState())
				.background(colorResource(2131034184))
		) {
			ConstraintLayout(
				modifier = Modifier
					.fillMaxWidth()
					.fillMaxHeight()
			) {
				// The references chain the views from top to bottom: title, subtitle, meter, pad,
				// then the submit button.
				val (
						title,
						subtitle,
						meter,
						pad,
						submitButton,
						spareRef
				) = createRefs()

				Text(
					text = stringResource(2131951834),
					modifier = Modifier
						.constrainAs(title) {
							top.linkTo(parent.top, margin = 64.dp)
							start.linkTo(parent.start)
							end.linkTo(parent.end)
						},
					style = TextStyle(
						color = colorResource(2131035411),
						fontSize = 26.sp,
						fontWeight = FontWeight.Bold,
						fontFamily = appFontFamily
					)
				)
				Text(
					text = stringResource(2131951835),
					modifier = Modifier
						.constrainAs(subtitle) {
							top.linkTo(title.bottom, margin = 16.dp)
							start.linkTo(parent.start, margin = 48.dp)
							end.linkTo(parent.end, margin = 48.dp)
							width = Dimension.fillToConstraints
						},
					style = TextStyle(
						color = colorResource(2131035413),
						fontSize = 16.sp,
						fontWeight = FontWeight.Normal,
						fontFamily = appFontFamily,
						textAlign = TextAlign.Center
					)
				)
				// The meter shows the typed amount using the state's separator, decimal places and
				// currency symbol, and its clear action is wired to onClear.
				TaxiMeterDisplay(
					Modifier
						.constrainAs(meter) {
							top.linkTo(subtitle.bottom, margin = 64.dp)
							start.linkTo(parent.start, margin = 16.dp)
							end.linkTo(parent.end, margin = 16.dp)
							width = Dimension.fillToConstraints
						},
					state.amount,
					state.separator,
					state.decimalPlaces,
					state.currencySymbol,
					onClear
				)
				// Each pressed key is passed as a Char to onPadClick, which the fragment routes to
				// the view model.
				NumberPad(
					Modifier
						.constrainAs(pad) {
							top.linkTo(meter.bottom, margin = 48.dp)
							start.linkTo(parent.start, margin = 16.dp)
							end.linkTo(parent.end, margin = 16.dp)
							width = Dimension.fillToConstraints
						},
					onPadClick
				)
				// The button stays disabled until the state reports a valid sum, and a click only
				// opens the confirmation dialog.
				AppButton(
					modifier = Modifier
						.height(56.dp)
						.constrainAs(submitButton) {
							// With bias 1, the button sits at the bottom of the space between the
							// pad and the parent, keeping at least 24 dp from each.
							linkTo(
								top = pad.bottom,
								bottom = parent.bottom,
								topMargin = 24.dp,
								bottomMargin = 24.dp,
								bias = 1f
							)
							start.linkTo(parent.start, margin = 16.dp)
							end.linkTo(parent.end, margin = 16.dp)
							width = Dimension.fillToConstraints
						},
					text = stringResource(2131952301),
					enabled = state.isSumValid,
					onClick = { showConfirm.value = true }
				)
				AnimatedVisibility(
					visible = showConfirm.value
				) {
					// Leading zero-size line break, then the total scaled by the tenant's decimal places
					val total = buildAnnotatedString {
						withStyle(SpanStyle(fontSize = 0.sp)) {
							append("\n")
						}
						withStyle(SpanStyle(fontSize = 48.sp)) {
							// The price is parsed with the state's own decimal count, then scaled
							// by the same decimal places into a whole number for formatAmount;
							// for example, 12.5 with 2 decimal places becomes 1250.
							val price = TaxiMeterViewModel.parseAmount(state.decimalPlaces, state.amount)
							// roundToLong absorbs floating-point error in the scaling: 0.29 times
							// 100 gives 28.999999999999996, which rounds to 29 instead of
							// truncating to 28.
							append(
								formatAmount(
									(price * 10.0.pow(state.decimalPlaces)).roundToLong()
								)
							)
						}
					}
					// Tapping outside the dialog or pressing back while it is shown closes it
					// without submitting.
					Dialog(onDismissRequest = { showConfirm.value = false }) {
						Column(
							modifier = Modifier
								.background(colorResource(2131034265), RoundedCornerShape(8.dp))
						) {
							Spacer(Modifier.height(24.dp))
							Text(
								text = stringResource(2131951775),
								modifier = Modifier.fillMaxWidth(),
								style = TextStyle(
									color = colorResource(2131035411),
									fontSize = 18.sp,
									fontWeight = FontWeight.SemiBold,
									fontFamily = appFontFamily,
									textAlign = TextAlign.Center
								)
							)
							Spacer(Modifier.height(30.dp))
							Text(
								text = total,
								modifier = Modifier.fillMaxWidth(),
								style = TextStyle(
									color = colorResource(2131035411),
									fontSize = 48.sp,
									fontWeight = FontWeight.SemiBold,
									fontFamily = appFontFamily,
									textAlign = TextAlign.Center
								)
							)
							Spacer(Modifier.height(30.dp))
							Row(
								modifier = Modifier
									.fillMaxWidth()
									.padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
							) {
								// Cancel hides the dialog and leaves the entered amount untouched.
								AppButton(
									modifier = Modifier
										.height(56.dp)
										.weight(1f),
									buttonType = SecondaryButtonStyle,
									text = stringResource(2131951717),
									onClick = { showConfirm.value = false }
								)
								Spacer(Modifier.width(8.dp))
								// Confirm calls onSubmit, and the button shows its loading look
								// while state.isLoading is true. The dialog is not closed here, so
								// it stays up while the request runs and after a failed one.
								AppButton(
									modifier = Modifier
										.height(56.dp)
										.weight(1f),
									buttonType = PrimaryButtonStyle,
									text = stringResource(2131951773),
									loading = state.isLoading,
									onClick = { onSubmit() }
								)
							}
						}
					}
				}
			}
		}
	}
}
