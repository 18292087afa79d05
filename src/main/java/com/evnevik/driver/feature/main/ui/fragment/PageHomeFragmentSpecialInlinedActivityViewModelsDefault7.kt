/*
 * Function object that hands the held fragment and a fixed label string to viewModelStore and
 * returns the store it gets back.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.evnevik.driver.viewmodel.viewModelStore

class PageHomeFragmentSpecialInlinedActivityViewModelsDefault7(val fragment: Fragment) :
    () -> ViewModelStore {
    override fun `invoke`(): ViewModelStore = viewModelStore(fragment, "requireActivity().viewModelStore")
}
