package util

import android.content.Context
import kotlin.math.roundToInt

/** [dp] density-independent pixels as whole pixels on this device. */
fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
