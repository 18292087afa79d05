/*
 * Resolves the prediction list container and the no-results text from an already inflated view.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout layout_place_predictions (merged into PlacePredictionsView). */
class PlacePredictionsBinding private constructor(
    val root: View,
    val predictionListView: LinearLayout,
    val txtNoResults: TextView
) {
    companion object {
        /**
         * bind inflates nothing, so root must already hold layout_place_predictions' views.
         */
        fun bind(root: View) = PlacePredictionsBinding(
            root,
            root.findViewById(R.id.predictionListView),
            root.findViewById(R.id.txtNoResults)
        )
    }
}
