package com.evnevik.driver.feature.main.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Returns the host activity's default ViewModel provider factory.
 */
fun Fragment.requireActivityFactory7(): ViewModelProvider.Factory =
    requireActivity().defaultViewModelProviderFactory
