package transition

import android.view.Gravity
import androidx.transition.Slide

/** The screens' horizontal slide: [forward] slides from/to the end edge, otherwise the start edge ([axis] 0 = horizontal). */
class SlideTransition(axis: Int, forward: Boolean) :
    Slide(if (axis == 0) (if (forward) Gravity.END else Gravity.START) else (if (forward) Gravity.BOTTOM else Gravity.TOP))
