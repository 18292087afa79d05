package view.factory

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Holds the inputs of one view inflation (tag name, context, attributes and parent), plus a
 * ViewCreateListener passed along as the fallback creator.
 */
data class InflateRequest internal constructor(
    val name: String,
    val context: Context,
    val attrs: AttributeSet?,
    val parent: View?,
    val fallbackViewCreator: ViewCreateListener
)
