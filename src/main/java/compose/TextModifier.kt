package compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

/** A row's text takes the width left beside its icon, so a long line ends in its ellipsis. */
fun Modifier.textModifier(): Modifier = fillMaxWidth()
