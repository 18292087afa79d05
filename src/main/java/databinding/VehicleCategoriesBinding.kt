/*
 * Inflates or binds vehicle_categories, resolving the vehicle text, category list, button and
 * progress bar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.R

/** View binding of layout vehicle_categories. */
class VehicleCategoriesBinding private constructor(
    val root: View,
    val vehicleText: TextView,
    val recyclerView: RecyclerView,
    val button: Button,
    val progressBar: ProgressBar
) {
    companion object {
        /**
         * With attachToParent true, inflate returns parent, so bind's lookups then search parent's
         * whole subtree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VehicleCategoriesBinding =
            bind(inflater.inflate(R.layout.vehicle_categories, parent, attachToParent))

        fun bind(root: View) = VehicleCategoriesBinding(
            root,
            root.findViewById(R.id.vehicleText),
            root.findViewById(R.id.recyclerView),
            root.findViewById(R.id.button),
            root.findViewById(R.id.progressBar)
        )
    }
}
