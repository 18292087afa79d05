/*
 * Presents trip categories as check boxes in a RecyclerView. Callers fill items directly, and each
 * box reports changes through a CheckedChangeListener on its item. getSelectedItems reads back the
 * items whose selected flag is set.
 */
package categories

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.data.model.tripCategory.TripCategory
import listeners.CheckedChangeListener

/** The trip categories of the shift, each with a check box. */
class CategoriesAdapter : RecyclerView.Adapter<CategoriesAdapter.Holder>() {
    val items = mutableListOf<TripCategory>()

    fun getSelectedItems() = items.filter { it.selected }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckBox(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Clearing the listener first keeps the isChecked assignment below from firing the
        // recycled holder's old listener.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = item.name
        holder.checkBox.isChecked = item.selected
        holder.checkBox.setOnCheckedChangeListener(CheckedChangeListener(item, 1))
    }

    class Holder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)
}
