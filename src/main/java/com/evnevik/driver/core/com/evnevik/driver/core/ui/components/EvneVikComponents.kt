/*
 * Defines the shared Compose pieces the screens are built from: a themed button with a loading
 * state, a top bar, a tappable list row, a settings row with a switch, a single-choice dialog and
 * a back-press hook. Every piece reads its colours from LocalEvneVikColors when composed, so
 * changing the provided palette restyles all of them at once. SingleSelectDialog builds its rows
 * from the internal RadioButton and keeps the pending choice in its own state, handing it to the
 * caller only on confirm. BackHandler keeps one OnBackPressedCallback registered with the
 * dispatcher for as long as it stays composed.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import button.ButtonType
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikTypography

// Source-level forms of the shared components whose first-commit files are decompiled Compose
// (EvneVikButtonLambda*, EvneVikTopAppBar*, ListActionButton*, SingleSelectDialog*, RadioButton*,
// BackHandler*): written once here from those files.

/** The progress spinner a loading button shows in place of its label. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, color: Color = LocalEvneVikColors.current.accent) {
    // The caller's modifier comes first, so its padding wraps the 24dp spinner; in EvneVikButton,
    // 8dp on each side makes it 40dp wide.
    CircularProgressIndicator(modifier = modifier.size(24.dp), color = color, strokeWidth = 2.dp)
}

/** The app's button: an optional start icon, the label and an optional end icon, or a spinner while [loading]. */
@Composable
fun EvneVikButton(
    modifier: Modifier = Modifier,
    buttonType: ButtonType = ButtonType.PRIMARY,
    text: String,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: Int? = null,
    endIcon: Int? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    textStyle: TextStyle = LocalEvneVikTypography.current.buttonText,
    shape: Shape = RoundedCornerShape(8.dp),
    onClick: () -> Unit,
) {
    val colors = LocalEvneVikColors.current
    // Each type picks a fill and a content colour. SECONDARY swaps PRIMARY's pair and gets a 1dp
    // primary border, TERTIARY has no fill and accent text, and DANGER is white on the error
    // colour.
    val (container, content) = when (buttonType) {
        ButtonType.PRIMARY -> colors.primary to colors.surface
        ButtonType.SECONDARY -> colors.surface to colors.primary
        ButtonType.TERTIARY -> Color.Transparent to colors.accent
        ButtonType.DANGER -> colors.error to Color.White
    }
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = container,
            contentColor = content,
            disabledContainerColor = container.copy(alpha = if (container == Color.Transparent) 0f else 0.5f),
            disabledContentColor = content.copy(alpha = 0.6f),
        ),
        border = if (buttonType == ButtonType.SECONDARY) BorderStroke(1.dp, colors.primary) else null,
        contentPadding = contentPadding,
    ) {
        // The spinner replaces both icons and the label, so the button can change width when
        // loading starts unless the caller fixes its size.
        if (loading) {
            LoadingIndicator(modifier = Modifier.padding(horizontal = 8.dp), color = content)
        } else {
            icon?.let {
                Icon(painterResource(it), contentDescription = null, modifier = Modifier.padding(end = 8.dp), tint = content)
            }
            Text(text = text, style = textStyle, color = content, maxLines = 1)
            endIcon?.let {
                Icon(painterResource(it), contentDescription = null, modifier = Modifier.padding(start = 8.dp), tint = content)
            }
        }
    }
}

/** A screen's top bar: back arrow ("Back") and a centred bold title. */
@Composable
fun EvneVikTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    showNavigation: Boolean = true,
    onNavigateUpClick: () -> Unit = {},
) {
    val colors = LocalEvneVikColors.current
    Box(modifier = modifier.fillMaxWidth().height(56.dp)) {
        if (showNavigation) {
            IconButton(onClick = onNavigateUpClick, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = colors.primary)
            }
        }
        // The bar is a fixed 56dp high, and the title spans the full width with 56dp padding on
        // both sides. That keeps the title centred on the bar and clear of the arrow, whether or
        // not showNavigation hides the arrow.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 56.dp).align(Alignment.Center),
            color = colors.primary,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/** A tappable list row with a title, an optional radio button at its end and an optional divider below. */
@Composable
fun ListActionButton(
    title: String,
    showDivider: Boolean = false,
    showRadioButton: Boolean = false,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = LocalEvneVikColors.current
    // The row's click and the radio's click both call onClick. selected is only drawn, so the
    // caller owns the choice and must recompose with the new value.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, modifier = Modifier.weight(1f), color = colors.primary, fontSize = 16.sp)
        if (showRadioButton) {
            RadioButton(
                selected = selected,
                onClick = onClick,
                colors = RadioButtonDefaults.colors(selectedColor = colors.accent, unselectedColor = colors.secondary),
            )
        }
    }
    // The divider is emitted after the Row, not inside it, so it lands in the caller's layout as
    // the next sibling under the row.
    if (showDivider) {
        HorizontalDivider(color = colors.divider)
    }
}

/** A settings row: optional start icon, title and subtitle, and a switch or an end icon. */
@Composable
fun EvneVikRowText(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    startIcon: Painter? = null,
    endIcon: Painter? = null,
    isSwitchEnabled: Boolean = false,
    isSwitchChecked: Boolean = false,
    isEnabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    val colors = LocalEvneVikColors.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .alpha(if (isEnabled || !isSwitchEnabled) 1f else 0.5f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        startIcon?.let {
            Icon(it, contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.primary)
            Spacer(Modifier.width(16.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = colors.primary, fontSize = 16.sp)
            subtitle?.let { Text(text = it, color = colors.secondary, fontSize = 14.sp) }
        }
        if (isSwitchEnabled) {
            Switch(
                checked = isSwitchChecked,
                onCheckedChange = { onClick() },
                enabled = isEnabled,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = colors.accent,
                    uncheckedThumbColor = colors.secondary,
                    uncheckedTrackColor = colors.surface,
                    uncheckedBorderColor = colors.secondary,
                ),
            )
        } else {
            // endIcon is skipped whenever isSwitchEnabled is set, even if one is given.
            endIcon?.let { Icon(it, contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.secondary) }
        }
    }
}

/** One option of a single-select list: a radio button and its label, both selecting [option]. */
@Composable
internal fun RadioButton(option: String, selectedOption: String, onSelect: (String) -> Unit) {
    val colors = LocalEvneVikColors.current
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onSelect(option) }.padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // These named arguments match Material3's RadioButton, not this function, so the call
        // resolves there and does not recurse.
        RadioButton(
            selected = option == selectedOption,
            onClick = { onSelect(option) },
            colors = RadioButtonDefaults.colors(selectedColor = colors.accent, unselectedColor = colors.secondary),
        )
        Text(text = option, color = colors.onSurface)
    }
}

/**
 * A 300dp dialog with a title, one radio row per option and dismiss/confirm buttons; confirm reports
 * the index picked in the dialog, then dismisses.
 */
@Composable
fun SingleSelectDialog(
    title: String,
    options: List<String>,
    selectedIndex: Int,
    confirmText: String,
    dismissText: String,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // picked starts at selectedIndex and is remembered without a key, so a new selectedIndex from
    // the caller while the dialog stays composed does not reset it.
    var picked by remember { mutableIntStateOf(selectedIndex) }
    val colors = LocalEvneVikColors.current
    Dialog(onDismissRequest = onDismiss) {
        Surface(modifier = Modifier.width(300.dp), shape = RoundedCornerShape(10.dp), color = colors.surface) {
            Column(verticalArrangement = Arrangement.Top) {
                Text(text = title, modifier = Modifier.padding(start = 20.dp, top = 20.dp), color = colors.onSurface)
                Spacer(Modifier.height(10.dp))
                options.forEachIndexed { index, option ->
                    RadioButton(option, options.getOrElse(picked) { "" }) { picked = index }
                }
                Row(modifier = Modifier.align(Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onDismiss, modifier = Modifier.padding(end = 5.dp, bottom = 5.dp)) {
                        // Both button labels are upper-cased here, so callers pass them in normal
                        // case.
                        Text(text = dismissText.uppercase(), color = colors.accent, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    }
                    TextButton(
                        onClick = {
                            onConfirm(picked)
                            onDismiss()
                        },
                        modifier = Modifier.padding(end = 5.dp, bottom = 5.dp),
                    ) {
                        Text(text = confirmText.uppercase(), color = colors.accent, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
        }
    }
}

/** While composed, a back press on [dispatcher] runs [onBack] instead of the default back. */
@Composable
fun BackHandler(navController: NavController, dispatcher: OnBackPressedDispatcher, onBack: () -> Unit) {
    // The callback reads onBack through this state, so a recomposition with a new lambda takes
    // effect without re-registering.
    val currentOnBack by rememberUpdatedState(onBack)
    // The effect restarts only when dispatcher or navController changes. onDispose removes the old
    // callback before the new one is added, so at most one is registered.
    DisposableEffect(dispatcher, navController) {
        // Created enabled, it handles back presses ahead of callbacks added before it, while ones
        // added later still take precedence.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = currentOnBack()
        }
        dispatcher.addCallback(callback)
        onDispose { callback.remove() }
    }
}
