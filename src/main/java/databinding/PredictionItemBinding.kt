/*
 * Inflates or binds prediction_item, resolving its icon, title and subtitle.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evnevik.driver.R

/** View binding of layout prediction_item (merged into PredictionItemView). */
class PredictionItemBinding private constructor(
    val root: View,
    val icon: ImageView,
    val title: TextView,
    val subtitle: TextView
) {
    companion object {
        /**
         * Attaching is required here. inflate then returns parent, so root and all lookups span
         * parent, and if parent holds several items the first match wins.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): PredictionItemBinding =
            bind(inflater.inflate(R.layout.prediction_item, parent, true))

        fun bind(root: View) = PredictionItemBinding(
            root,
            root.findViewById(R.id.icon),
            root.findViewById(R.id.title),
            root.findViewById(R.id.subtitle)
        )
    }
}
