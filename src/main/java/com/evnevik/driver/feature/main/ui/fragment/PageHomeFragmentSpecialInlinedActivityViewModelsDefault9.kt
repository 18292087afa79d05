/*
 * Function object whose invoke passes the held fragment and a fixed label string to
 * defaultViewModelProviderFactory and returns that ViewModelProvider.Factory unchanged.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evnevik.driver.viewmodel.defaultViewModelProviderFactory

class PageHomeFragmentSpecialInlinedActivityViewModelsDefault9(val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun `invoke`(): ViewModelProvider.Factory = defaultViewModelProviderFactory(fragment,
            "requireActivity().defaultViewModelProviderFactory")
}
