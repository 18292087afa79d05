/*
 * Builds a three-column digit pad from four row strings, each character becoming one key that
 * reports itself through DialKeyClick.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The number pad (written once from the decompiled InputKeyboardKey1-4/InputKeyboardWrapper and
 * DialRow* pieces): four rows of keys, each handing its character to [onKeyClick] through DialKeyClick.
 */
@Composable
fun InputKeyboard(modifier: Modifier = Modifier, onKeyClick: (Char) -> Unit = DialRowNoOp) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The last row pads 0 with spaces so that 0 sits in the middle column; each space becomes
        // a disabled key that keeps the grid even.
        listOf("123", "456", "789", " 0 ").forEach { row ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                row.forEach { key ->
                    TextButton(
                        onClick = DialKeyClick(key, onKeyClick),
                        enabled = key != ' ',
                        modifier = Modifier.weight(1f).height(56.dp),
                    ) {
                        // The text colour comes from a fixed resource ID rather than from the
                        // theme locals.
                        Text(text = key.toString(), fontSize = 28.sp, color = colorResource(2131035411))
                    }
                }
            }
        }
    }
}
