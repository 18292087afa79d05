package com.evnevik.driver.feature.main.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Returns the host activity's ViewModel store.
 */
fun Fragment.requireActivityViewModelStore2(): ViewModelStore =
    requireActivity().viewModelStore
