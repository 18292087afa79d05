/*
 * Function object whose invoke passes the held fragment and a fixed label string to
 * defaultViewModelCreationExtras and returns those CreationExtras unchanged.
 */
package com.evnevik.driver.feature.main.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import com.evnevik.driver.viewmodel.defaultViewModelCreationExtras

class PageHomeFragmentSpecialInlinedActivityViewModelsDefault8(val fragment: Fragment) :
    () -> CreationExtras {
    override fun `invoke`(): CreationExtras = defaultViewModelCreationExtras(fragment,
            "requireActivity().defaultViewModelCreationExtras")
}
