/*
 * Lays out the settings screen as a column with a top app bar above a full-size box. The box
 * responds to pull-to-refresh gestures through pullRefreshState, hosts the fading settings
 * content, and shows a PullRefreshIndicator at its top centre. The column and the box are built
 * the same way: a replaceable group is opened, a layout node is created or reused, its measure
 * policy, composition locals and key hash are set, its modifier is materialised, and then its
 * children are emitted. Every group and node opened here is closed in reverse order at the end, so
 * each start call must stay paired with its end call.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import app.settings.SettingsUiState
import colors.ECabsColors
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.displayWithFadeAnimation
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.evneVikTopAppBar
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.pullrefresh.PullRefreshIndicator
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.pullrefresh.PullRefreshState
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.pullrefresh.pullRefresh
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors
import com.evnevik.driver.feature.settings.R
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class SettingsScreenBody(
    private val pullRefreshState: PullRefreshState,
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel,
    private val onConfirmProfile: (String, String) -> Unit,
    private val onAction1: Function0<Unit>,
    private val onAction2: Function0<Unit>,
    private val onAction3: Function0<Unit>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the changed flags pass this test and the composer reports it may skip, the earlier
        // output is kept and nothing below runs.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Column: top app bar above the pull-to-refresh box
            val companion = Modifier
            composer.startReplaceableGroup(-483455358)
            // Children are stacked from the top and centred horizontally.
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val nodeFactory = ComposeUiNode.Constructor
            val columnMaterializer = modifierMaterializerOf(companion)
            // Checks that the current applier is an Applier before any node is touched; otherwise
            // invalidApplier is called.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new node is created from ComposeUiNode.Constructor; on later
            // passes the existing node at this position is reused.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            // The key hash is re-applied only when inserting or when it differs from the
            // remembered value, which avoids redundant node updates.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                composer.updateRememberedValue(compoundKeyHash)
                composer.apply(compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            // Applies the column's modifier to its node before any children are emitted.
            columnMaterializer(SkippableUpdater(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // The title is read from R.string.settings_top_bar through the current composer.
            evneVikTopAppBar(
                null,
                stringResource(R.string.settings_top_bar, composer),
                0L,
                null,
                0L,
                0L,
                false,
                0.0f,
                null,
                composer,
                1572864,
                445
            )
            // Box holding the settings content and the refresh indicator
            val modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)
            composer.startReplaceableGroup(733328855)
            // Children of the box default to top-start alignment unless they set their own, as the
            // indicator below does.
            val boxMeasurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash2 = composer.compoundKeyHash
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val boxMaterializer = modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // Uses the same nodeFactory as the column, so both layouts are ComposeUiNode
            // instances.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(currentCompositionLocalMap2, ComposeUiNode.SetResolvedCompositionLocals)
            // This is the same key-hash check as for the column, using the box's own hash.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash2) {
                composer.updateRememberedValue(compoundKeyHash2)
                composer.apply(compoundKeyHash2, ComposeUiNode.SetCompositeKeyHash)
            }
            boxMaterializer(SkippableUpdater(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val boxScopeInstance = BoxScopeInstance
            // The content body, which holds the view model, the callbacks and the uiState holder,
            // is wrapped as a composable lambda under a fixed key.
            val composableLambda = composableLambda(
                composer,
                1077605711,
                SettingsScreenContentBody(viewModel, onConfirmProfile, onAction1, onAction2, onAction3, uiState)
            )
            // The content receives the inverse of profileLoading, so whether it is shown depends
            // on the profile having finished loading.
            displayWithFadeAnimation(!uiState.value.profileLoading, 400, composableLambda, composer, 432)
            // The indicator is pinned to the top centre of the box through BoxScope.align on a
            // fresh Modifier.
            val alignedModifier = with(boxScopeInstance) { companion.align(Alignment.TopCenter) }
            // The same loading flag drives the indicator's refreshing state, so the indicator and
            // the content change together.
            val profileLoading = uiState.value.profileLoading
            composer.startReplaceableGroup(-677163938)
            // LocalEvneVikColors is read twice: the first read gives the indicator's content
            // colour and the second its background colour, and both are cast to ECabsColors.
            val colors = composer.consume(LocalEvneVikColors) as ECabsColors
            composer.endReplaceableGroup()
            val contentColor = colors.contentColor
            composer.startReplaceableGroup(-677163938)
            val colors2 = composer.consume(LocalEvneVikColors) as ECabsColors
            composer.endReplaceableGroup()
            PullRefreshIndicator(
                profileLoading,
                pullRefreshState,
                alignedModifier,
                colors2.backgroundColor,
                contentColor,
                false,
                composer,
                64,
                32
            )
            // Close the box, then the column
            composer.endReplaceableGroup()
            // Ends the box node opened by startReusableNode; the next two calls close the box's
            // remaining groups.
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // From here on the column is closed in order: its content group, its node, then its
            // two outer groups.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
    }
}
