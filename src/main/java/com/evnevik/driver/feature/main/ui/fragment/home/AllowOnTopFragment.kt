/*
 * Shows a screen with back navigation blocked that asks for the draw-over-other-apps permission,
 * with a switch mirroring the pref_quick_access_enabled preference. Clicks and switch changes go
 * to listener objects built from this fragment and an int code, and onResume leaves through
 * navigateUp once Settings.canDrawOverlays is true.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.R
import logging.Analytics
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import listeners.CheckedChangeListener as AllowOnTopCheckedListener
import databinding.FragmentAllowOnTopBinding
import app.booking.ui.ViewClickListener as AllowOnTopClickListener
import app.tenant.TenantConfig2

/**
 * This fragment explains the user to enable the Display over other apps permission. During the
 * onResume this screen will be closed as soon as the user has enabled that permission.
 */
class AllowOnTopFragment : Fragment() {

  /**
   * Holds the Lazy itself rather than delegating to it, so the activity-scoped SettingsViewModel
   * is read through value.
   */
  val viewModel = activityViewModels<SettingsViewModel>()
  /**
   * Null before onCreateView and after onDestroy, which is why each later use goes through a safe
   * call.
   */
  private var binding: FragmentAllowOnTopBinding? = null

  /**
   * The callback is owned by this fragment, so back presses are swallowed only while it is
   * started, and the callback goes away with its lifecycle.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Do nothing when trying to go back
    requireActivity()
      .onBackPressedDispatcher
      .addCallback(this) {
        // This is intentional
      }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    Analytics.logScreen("Fragment: Allow On Top")
    val b = FragmentAllowOnTopBinding.inflate(inflater, container, false)
    binding = b
    return b.root
  }

  override fun onDestroy() {
    binding = null
    super.onDestroy()
  }

  override fun onResume() {
    binding?.tertiary?.let {
      // A missing preference counts as true, and reading it again on every resume picks up changes
      // made while the screen was hidden.
      it.isChecked = viewModel.value.preferences.getBoolean("pref_quick_access_enabled", true)
    }

    // Because back is blocked, this check is the screen's only way out once the permission has
    // been granted.
    if (Settings.canDrawOverlays(requireContext())) {
      findNavController().navigateUp()
    }

    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding?.let { binding ->
      val flavor = TenantConfig2.flavor
      binding.quaternary.text = getString(R.string.permission_display_over_apps_title, getString(R.string.app_name))
        binding.secondary.text = getString(R.string.permission_display_over_apps_description, getString(R.string.app_name))
      binding.primary.setOnClickListener(AllowOnTopClickListener(this, 10))
      binding.tertiary.setOnCheckedChangeListener(AllowOnTopCheckedListener(this, 0))
    }
  }
}
