/*
 * Shows a fixed list of PrineBexItem rows in a RecyclerView, one inflated fare_review_item view
 * per item. All view holders share the one selectItemClickListener built from this adapter.
 * Binding only hands the item at a position to its holder.
 */
package com.evnevik.driver.feature.booking.ui.complete.prineBex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prinebex.PrineBexClick
import app.prinebex.PrineBexItemViewHolder
import com.evnevik.driver.R
import com.evnevik.driver.data.model.prineBex.PrineBexItem

class PrineBexAdapter(
    val items: List<PrineBexItem>,
    internal val onClickListener: (PrineBexClick) -> Unit
) : RecyclerView.Adapter<PrineBexItemViewHolder>() {

    /**
     * The selection logic every view holder shares; it tells the fragment's listener.
     */
    private val selectItemClickListener = PrineBexAdapterSelectItemClickListener(this)

    /**
     * The row count follows the items list, which the adapter itself never changes.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PrineBexItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrineBexItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, but the
        // parent is still passed so that the layout's params apply.
        return PrineBexItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fare_review_item,
                    parent,
                    false
                ), selectItemClickListener
        )
    }
}
