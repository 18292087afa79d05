package extensions

import android.content.Context

/** [dp] density-independent pixels in pixels. */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
