/*
 * Inflates the stop details layout and looks up its back button and ComposeView by id.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.platform.ComposeView
import com.evnevik.driver.R

/** View binding of layout stop_details (StopDetailsFragment). */
class StopDetailsBinding private constructor(val root: View, val backButton: Button, val composeView: ComposeView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StopDetailsBinding {
            // With attachToParent true, inflate returns parent instead of the layout root, so root
            // and the lookups below cover the whole parent.
            val root = inflater.inflate(R.layout.stop_details, parent, attachToParent)
            return StopDetailsBinding(root, root.findViewById(R.id.backButton), root.findViewById(R.id.composeView))
        }
    }
}
