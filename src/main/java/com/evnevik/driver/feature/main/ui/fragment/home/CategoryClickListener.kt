/*
 * Submits the vehicle categories selected in the dialog's adapter through the main view model,
 * closing the dialog on a non-null result and showing a message otherwise.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import android.view.View
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.showMessage

class CategoryClickListener(
    private val fragment: VehicleCategoriesFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.adapter.getSelectedItems().isNotEmpty()) {
            val ids = fragment.adapter.getSelectedItems().map { it.getVehicleType().getId() }
            fragment.mainViewModel.updateCategories(ids).observe(
                fragment
            ) {
                // A null value from the update counts as failure and leaves the dialog open.
                if (it != null) fragment.dismiss()
                else fragment.showMessage(R.string.failed_to_update)
            }
        } else fragment.showMessage(R.string.category_should_be_selected)
    }
}
