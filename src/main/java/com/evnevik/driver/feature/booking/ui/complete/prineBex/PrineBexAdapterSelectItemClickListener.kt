/*
 * Makes a tap on a list item a single selection: every other item is cleared, the tapped item's
 * flag is updated, the adapter's click listener is told, and the whole list is redrawn.
 */
package com.evnevik.driver.feature.booking.ui.complete.prineBex

import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.data.model.prineBex.PrineBexType
import app.prinebex.PrineBexClick

class PrineBexAdapterSelectItemClickListener(
    private val adapter: PrineBexAdapter
) : Function1<PrineBexItem, Unit> {

    override fun invoke(prineBexItem: PrineBexItem) {
        for (item in adapter.items) {
            if (item.id != prineBexItem.id) {
                item.isSelected = false
            }
        }

        if (prineBexItem.type == PrineBexType.RIDER_DID_NOT_PAY) {
            prineBexItem.isSelected = !prineBexItem.isSelected
            adapter.onClickListener.invoke(PrineBexClick(prineBexItem))
        } else {
            // Types other than RIDER_DID_NOT_PAY are selected only while the listener runs, so
            // they never stay highlighted.
            prineBexItem.isSelected = true
            adapter.onClickListener.invoke(PrineBexClick(prineBexItem))
            prineBexItem.isSelected = false
        }

        adapter.notifyDataSetChanged()
    }
}
