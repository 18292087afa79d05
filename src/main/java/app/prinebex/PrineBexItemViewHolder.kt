package app.prinebex

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for a fare review item.
 */
class PrineBexItemViewHolder(
	itemView: View,
	val selectItemClick: (kotlin.Any?) -> (kotlin.Unit)
) : RecyclerView.ViewHolder(itemView)
