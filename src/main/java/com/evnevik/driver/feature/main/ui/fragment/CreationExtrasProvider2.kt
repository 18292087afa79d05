package com.evnevik.driver.feature.main.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the host activity's default ViewModel creation extras.
 */
fun Fragment.requireActivityCreationExtras2(): CreationExtras =
    requireActivity().defaultViewModelCreationExtras
