package view.factory

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Holds the outcome of one inflation: the view, which may be null, together with the name, context
 * and attributes it was made from.
 */
data class InflateResult internal constructor(
    val view: View?,
    val name: String,
    val context: Context,
    val attrs: AttributeSet?
)
