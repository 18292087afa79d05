/*
 * Shows a documents-verification status screen inside a fragment and routes its button presses
 * according to who the driver is and the current documents status. The fragment hosts a
 * ComposeView that collects the activity-scoped AdyenViewModel state and passes it to
 * OnBoardingScreen, which picks a title, subtitle, image and button labels for that status and
 * lays them out in a ConstraintLayout. The primary click can close the screen, open the onboarding
 * URL or the portal URL from SettingsViewModel in a Custom Tab, or show the manager's phone number
 * as a toast. The secondary click always navigates up.
 */
package com.evnevik.driver.feature.main.ui.fragment.home.adyen

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.Fragment
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton as evneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.data.model.response.DocumentsStatus
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import N3.EvneVikShapes
import com.evnevik.driver.core.ext.showToast
import N3.AppFonts
import transition.SlideTransition
import androidx.browser.customtabs.CustomTabsIntent
import button.ButtonType
import uistate.AdyenUiState

/**
 * Needs a NavController from its host, because both click paths that leave the screen call
 * findNavController().navigateUp().
 */
class AdyenOnBoardingFragment : Fragment() {

    /**
     * activityViewModels ties this instance to the host activity, so its uiState is shared with
     * other fragments of that activity and outlives this fragment's view.
     */
    private val onBoardingViewModel: AdyenViewModel by activityViewModels()
    /**
     * Read only in the FAILED branch, where buildPortalUrl supplies the link to open; a null
     * result leaves the click with no effect.
     */
    private val settingsViewModel: SettingsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same transition class is used for entering and returning, differing only in the
        // boolean argument.
        enterTransition = SlideTransition(2, true)
        returnTransition = SlideTransition(2, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Lets the fragment transitions animate the whole ComposeView as one unit rather than
            // looking for child views inside it.
            isTransitionGroup = true
            setContent {
                EvneVikTheme {
                    // Collected inside the theme so every state emission recomposes the screen and
                    // the click handler reads the latest fleet-manager and status values.
                    val uiState by onBoardingViewModel.uiState.collectAsState()

                    OnBoardingScreen(
                        state = uiState,
                        onPrimaryClick = {
                            // A fleet manager acts on the documents status; any other driver is
                            // shown the fleet manager's phone number
                            if (uiState.isFleetManager) {
                                // This branch order has to match the labels set in
                                // OnBoardingScreen: the two statuses whose primary button opens a
                                // link are handled here, and every other status,
                                // PENDING included, just leaves the screen.
                                when (uiState.documentsStatus) {
                                    // For a fleet manager still awaiting data, the primary button
                                    // simply pops this screen off the back stack.
                                    DocumentsStatus.AWAITING_DATA -> findNavController().navigateUp()

                                    DocumentsStatus.INVALID_DATA_PROVIDED, DocumentsStatus.IN_PROGRESS -> {
                                        // With no onboarding URL in the state, the click does nothing
                                        // and the screen stays open.
                                        uiState.onBoardingUrl?.let { url ->
                                            CustomTabsIntent.Builder().build()
                                                .launchUrl(requireContext(), Uri.parse(url))
                                        }
                                    }

                                    DocumentsStatus.FAILED -> {
                                        // FAILED opens the portal URL rather than the onboarding
                                        // URL held in the state.
                                        settingsViewModel.buildPortalUrl()?.let { url ->
                                            CustomTabsIntent.Builder().build()
                                                .launchUrl(requireContext(), Uri.parse(url))
                                        }
                                    }

                                    else -> {
                                        // Used for PENDING and for any status without
                                        // its own branch; for unlisted statuses the button label
                                        // is empty.
                                        findNavController().navigateUp()
                                    }
                                }
                            } else {
                                // A null phone number leaves the click with no effect.
                                uiState.managerPhoneNumber?.let { showToast(it) }
                            }
                        },
                        onSecondaryClick = { findNavController().navigateUp() }
                    )
                }
            }
        }
    }

    /**
     * Derives everything it shows from state alone and resolves strings with stringResource, so it
     * must run inside composition. The default no-op lambdas make it usable without handlers.
     */
    @Composable
    fun OnBoardingScreen(
        state: AdyenUiState,
        onPrimaryClick: () -> Unit = {},
        onSecondaryClick: () -> Unit = {},
    ) {
        // Here "completed" is just the fleet-manager flag, and it picks between the two label sets
        // in each status branch below.
        val completed = state.isFleetManager

        // These defaults stay in place for any status the when below does not list. In that case
        // title, subtitle and both labels are empty, ic_review is drawn, and the secondary button
        // still shows with an empty label.
        var title = ""
        var subtitle = ""
        var primary = ""
        var secondary = ""
        var showSecondary = true
        var image = R.drawable.ic_review
        // An end icon is passed to the primary button only for a driver who is not the fleet
        // manager; for the fleet manager none is drawn.
        val tint: Int? = if (completed) null else R.drawable.review_rejected_color

        when (state.documentsStatus) {

            DocumentsStatus.AWAITING_DATA, DocumentsStatus.IN_PROGRESS -> {
                title = stringResource(R.string.kyc_onboarding_title)
                image = R.drawable.ic_review
                secondary = stringResource(R.string.get_help)

                // The if expression assigns the subtitle as a side effect and yields the primary
                // label. For example, AWAITING_DATA with a fleet manager gives
                // kyc_pending_subtitle and close, while a driver who is not the fleet manager gets
                // pending_details_subtitle and verify_documents.
                primary = if (completed) {
                    subtitle = stringResource(R.string.kyc_pending_subtitle)
                    stringResource(R.string.close)
                } else {
                    subtitle = stringResource(R.string.pending_details_subtitle)
                    stringResource(R.string.verify_documents)
                }
            }

            DocumentsStatus.FAILED -> {
                title = stringResource(R.string.kyc_onboarding_title)
                image = R.drawable.ic_review
                secondary = stringResource(R.string.get_help)

                // FAILED shares its title, image and subtitles with the branch above and differs
                // only in the fleet manager's primary label, view_documents.
                primary = if (completed) {
                    subtitle = stringResource(R.string.kyc_pending_subtitle)
                    stringResource(R.string.view_documents)
                } else {
                    subtitle = stringResource(R.string.pending_details_subtitle)
                    stringResource(R.string.verify_documents)
                }
            }

            DocumentsStatus.PENDING -> {
                title = stringResource(R.string.debtor_review_title)
                // PENDING is the only status that shows ic_review_error, and it uses a review
                // title instead of the onboarding one.
                image = R.drawable.ic_review_error
                secondary = stringResource(R.string.get_help)

                primary = if (completed) {
                    subtitle = stringResource(R.string.xdation_review_subtitle)
                    stringResource(R.string.ok)
                } else {
                    subtitle = stringResource(R.string.pending_review_subtitle)
                    stringResource(R.string.verify_documents)
                }
            }

            DocumentsStatus.INVALID_DATA_PROVIDED -> {
                title = stringResource(R.string.access_restricted)
                image = R.drawable.ic_failure

                secondary = stringResource(R.string.get_help)
                // This is the only case that hides the secondary button, so for a fleet manager
                // the get_help label assigned just above is never drawn.
                if (completed) {
                    subtitle = stringResource(R.string.restricted_title)
                    showSecondary = false
                    primary = stringResource(R.string.withdraw)
                } else {
                    subtitle = stringResource(R.string.pending_review_subtitle)
                    primary = stringResource(R.string.verify_documents)
                }
            }

            else -> {}
        }

        // Scrolling lets the content stay reachable when it is taller than the screen, for example
        // with large font scaling. The background and its shape are drawn on the same Box.
        Box(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(
                    color = colorResource(id = R.color.background_conversation_bubble),
                    shape = EvneVikShapes.Screen
                ),
            contentAlignment = Alignment.TopCenter
        ) {

            ConstraintLayout(
                modifier = Modifier.fillMaxSize()
            ) {

                // All five references are created even when the secondary button is hidden, in
                // which case secondaryRef is simply left unconstrained and unused.
                val (imgRef, titleRef, subtitleRef, primaryRef, secondaryRef) = createRefs()

                Image(
                    painter = painterResource(image),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentSize()
                        .constrainAs(imgRef) {
                            // Places the image 100dp below the top and centers it horizontally,
                            // keeping it at least 80dp from each side.
                            top.linkTo(parent.top, 100.dp)
                            start.linkTo(parent.start, 80.dp)
                            end.linkTo(parent.end, 80.dp)
                        }
                )

                Text(
                    text = title,
                    style = TextStyle(
                        color = colorResource(R.color.neutral_new_900),
                        fontSize = 26.sp,
                        lineHeight = 40.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFonts.fontFamily,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.constrainAs(titleRef) {
                        // Starts the vertical chain: image, then 48dp to the title, 16dp to the
                        // subtitle, 48dp to the primary button and 16dp to the secondary one.
                        top.linkTo(imgRef.bottom, 48.dp)
                        start.linkTo(parent.start, 32.dp)
                        end.linkTo(parent.end, 32.dp)
                        // fillToConstraints makes the text take the width between the 32dp side
                        // margins, so long titles wrap and stay centered instead of growing past
                        // them.
                        width = Dimension.fillToConstraints
                    }
                )

                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = colorResource(R.color.neutral_new_400),
                        fontSize = 16.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.fontFamily,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.constrainAs(subtitleRef) {
                        top.linkTo(titleRef.bottom, 16.dp)
                        start.linkTo(parent.start, 32.dp)
                        end.linkTo(parent.end, 32.dp)
                        // Same width rule as the title, so the title and subtitle share the same
                        // text column.
                        width = Dimension.fillToConstraints
                    }
                )

                evneVikButton(
                    text = primary,
                    onClick = { onPrimaryClick() },
                    endIcon = tint,
                    modifier = Modifier
                        .height(56.dp)
                        .constrainAs(primaryRef) {
                            // Linking both the top and the bottom with bias 0f places the button
                            // directly below the subtitle plus 48dp. The link to the parent bottom
                            // only reserves a 32dp bottom margin and does not pull the button
                            // down.
                            linkTo(
                                top = subtitleRef.bottom,
                                bottom = parent.bottom,
                                topMargin = 48.dp,
                                bottomMargin = 32.dp,
                                bias = 0f
                            )
                            start.linkTo(parent.start, 16.dp)
                            end.linkTo(parent.end, 16.dp)
                            width = Dimension.fillToConstraints
                        }
                )

                // showSecondary is false only for INVALID_DATA_PROVIDED with a fleet manager;
                // every other status draws the Get help style button.
                if (showSecondary) {
                    evneVikButton(
                        text = secondary,
                        buttonType = ButtonType.SECONDARY,
                        onClick = { onSecondaryClick() },
                        modifier = Modifier
                            .height(56.dp)
                            .constrainAs(secondaryRef) {
                                // Uses the same top-biased linking as the primary button, so it
                                // sits 16dp below it with 32dp kept free above the parent bottom.
                                linkTo(
                                    top = primaryRef.bottom,
                                    bottom = parent.bottom,
                                    topMargin = 16.dp,
                                    bottomMargin = 32.dp,
                                    bias = 0f
                                )
                                start.linkTo(parent.start, 16.dp)
                                end.linkTo(parent.end, 16.dp)
                                width = Dimension.fillToConstraints
                            }
                    )
                }
            }
        }
    }
}
