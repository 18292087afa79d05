/*
 * Navigates from the home fragment to R.id.verifyDocumentsFragment each time it is invoked.
 */
package com.evnevik.driver.feature.main.ui.fragment

import com.evnevik.driver.R
import navargs.NavAction
import navigation.ActivityUtils

class HomeBottomSheetNavigateAction(private val fragment: PageHomeFragment) : Function0<Unit> { override fun invoke() { ActivityUtils.findNavController(fragment).o(NavAction(R.id.verifyDocumentsFragment)) } }
