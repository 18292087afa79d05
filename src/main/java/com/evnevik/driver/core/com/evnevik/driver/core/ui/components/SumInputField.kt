/*
 * Renders an amount display. A label sits above a large centred value, with a separator character
 * inserted before the last `digits` characters. A clear button fades in below the value, and a
 * divider runs along the edge. The composable only formats and shows the string it is given.
 * Clearing is reported through onClear, so the caller owns the value and resets it. All parts are
 * placed in one ConstraintLayout: the label at the top, the value under it, and the button pinned
 * to the bottom.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.text.font.FontFamily.Companion.Default as AppFontFamily
import N3.EvneVikPalette as Palette

@Composable
fun SumInputField(
    modifier: Modifier = Modifier,
    value: String,
    padChar: Char,
    digits: Int,
    label: String,
    onClear: () -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        val (labelRef, valueRef, clearRef, dividerRef) = createRefs()

        // The last `digits` characters of the value are shown after the separator;
        // shorter values are padded with leading zeros, which are highlighted.
        val builder = AnnotatedString.Builder()
        // With digits = 2 and padChar '.', the value "5" gives missing = 1 and prefix "0.0", so
        // the text is "0.05". The accent span covers indices 0 until 3, which is "0.0".
        if (value.length < digits) {
            var prefix = "0$padChar"
            val missing = digits - value.length
            for (i in 0 until missing) {
                prefix += "0"
            }
            builder.append(prefix + value)
            builder.addStyle(SpanStyle(color = Palette.Accent), 0, digits - value.length + 2)
        } else if (value.length == digits) {
            builder.append("0$padChar")
            builder.append(value)
            builder.addStyle(SpanStyle(color = Palette.Accent), 0, 2)
        } else {
            builder.append(value.take(value.length - digits))
            builder.append(padChar)
            builder.append(value.takeLast(digits))
        }
        val formatted = builder.toAnnotatedString()

        Text(
            text = label,
            modifier = Modifier.constrainAs(labelRef) {
                top.linkTo(parent.top, 16.dp)
                start.linkTo(parent.start, 16.dp)
                end.linkTo(parent.end, 16.dp)
            },
            style = TextStyle(
                color = colorResource(2131035411),
                fontSize = 26.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily
            )
        )

        Text(
            text = formatted,
            modifier = Modifier.constrainAs(valueRef) {
                top.linkTo(labelRef.bottom, 16.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // The 50.dp bottom margin equals the clear button's 48.dp size plus its 2.dp
                // bottom offset, so the value ends right above the button area.
                bottom.linkTo(parent.bottom, 50.dp)
                width = Dimension.fillToConstraints
            },
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = colorResource(2131035411),
                fontSize = 48.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily
            )
        )

        AnimatedVisibility(
            visible = value.isNotBlank(),
            modifier = Modifier.constrainAs(clearRef) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom, 2.dp)
            },
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            IconButton(
                onClick = onClear,
                modifier = Modifier.size(48.dp)
            ) {
                Icon(imageVector = Icons.Default.Clear, contentDescription = null)
            }
        }

        Divider(
            modifier = Modifier.constrainAs(dividerRef) {
                // Pinned to the parent's end and stretched between the parent's top and bottom
                // edges.
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            },
            thickness = 1.dp,
            color = colorResource(2131034272)
        )
    }
}
