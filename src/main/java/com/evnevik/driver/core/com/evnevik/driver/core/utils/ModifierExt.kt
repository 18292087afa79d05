package com.evnevik.driver.core.com.evnevik.driver.core.utils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A full-width screen body with room below its last item. */
fun Modifier.screenPadding(): Modifier = this.fillMaxWidth().padding(bottom = 16.dp)
