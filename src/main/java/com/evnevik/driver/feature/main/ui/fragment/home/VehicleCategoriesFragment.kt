/*
 * Shows a dialog where the driver picks vehicle categories. It fills the header from stored
 * preferences, loads categories from the main view model into the adapter, and gives the button to
 * CategoryClickListener, which reads this fragment's adapter and mainViewModel. The binding is
 * created in onCreateView and cleared in onDestroy, so onViewCreated expects it to be set. A null
 * categories result closes the dialog instead of showing a list.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import logging.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import base.BaseDialogFragment
import categories.CategoriesAdapter
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.data.model.tripCategory.toTripCategories
import com.evnevik.driver.feature.main.ui.FleetViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.VehicleCategoriesBinding

@AndroidEntryPoint
class VehicleCategoriesFragment : BaseDialogFragment() {

    val mainViewModel: MainViewModel by activityViewModels()
    private val vehicleViewModel: FleetViewModel by activityViewModels()
    /**
     * The same instance is shown by the recycler view and read by CategoryClickListener for the
     * current selection.
     */
    val adapter = CategoriesAdapter()
    private var binding: VehicleCategoriesBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Analytics.log("Fragment: Vehicle Categories")
        val binding = VehicleCategoriesBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local binding shadows the field, so the observer below keeps using this binding even
        // after the field is cleared.
        binding!!.also { binding ->
            // Fall back to the number plate when no vehicle is stored
            val vehiclesInfo = vehicleViewModel.preferences.getString("pref_vehicle", "")
            binding.vehicleText.text = vehiclesInfo.ifEmpty {
                var vehicleInfo = mainViewModel.preferences.getString("pref_number_plate", "")
                vehicleInfo
            }

            binding.recyclerView.adapter = adapter
            binding.button.setOnClickListener(CategoryClickListener(this@VehicleCategoriesFragment))

            val categories = mainViewModel.getCategories()
            categories.observe(this@VehicleCategoriesFragment) {
                it?.also {
                    binding.progressBar.hide()
                    // Each non-null emission replaces the whole list and redraws every row, so
                    // repeated emissions never leave duplicates.
                    adapter.items.clear()
                    adapter.items.addAll(it.toTripCategories())
                    adapter.notifyDataSetChanged()
                } ?: run {
                    dismiss()
                }
            }
        }
    }

}
