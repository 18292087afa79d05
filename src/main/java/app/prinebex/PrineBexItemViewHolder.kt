package app.prinebex

import android.view.View

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.R
import com.evnevik.driver.data.model.prineBex.PrineBexItem

/**
 * View holder for a fare review item.
 */
class PrineBexItemViewHolder(
	itemView: View,
	val selectItemClick: (PrineBexItem) -> (kotlin.Unit)
) : RecyclerView.ViewHolder(itemView)
{
	/** Shows the review type, selected or not; a tap goes to the adapter's selection logic. */
	fun bind(item: PrineBexItem)
	{
		itemView.findViewById<TextView>(R.id.fare_review_type).text = item.type.getReadableName()
		itemView.isSelected = item.isSelected
		itemView.setOnClickListener { selectItemClick(item) }
	}
}
