/*
 * Inflates or binds select_vehicle, resolving its toolbar, progress bar, divider, vehicle list,
 * search field and confirm button.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.R
import com.google.android.material.appbar.MaterialToolbar

/** View binding of layout select_vehicle. */
class SelectVehicleBinding private constructor(
    val root: View,
    val toolbar: MaterialToolbar,
    val progressBar: ProgressBar,
    val dividerTop: View,
    val recyclerView: RecyclerView,
    val inputSearch: EditText,
    val buttonConfirm: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SelectVehicleBinding =
            bind(inflater.inflate(R.layout.select_vehicle, parent, attachToParent))

        /**
         * Arguments are positional in constructor order. Each id resolves as its declared type, so
         * the toolbar must be a MaterialToolbar. With attachToParent true, the root passed in is
         * parent.
         */
        fun bind(root: View) = SelectVehicleBinding(
            root,
            root.findViewById(R.id.toolbar),
            root.findViewById(R.id.progressBar),
            root.findViewById(R.id.dividerTop),
            root.findViewById(R.id.recyclerView),
            root.findViewById(R.id.inputSearch),
            root.findViewById(R.id.buttonConfirm)
        )
    }
}
