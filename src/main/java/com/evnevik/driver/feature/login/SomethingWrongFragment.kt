/*
 * Shows a retry screen that the back button cannot leave. The retry button goes through
 * ActionClickListener, which calls loadTenant on this fragment's view model. The fragment watches
 * that view model's state and pops itself once the state reports success.
 */
package com.evnevik.driver.feature.login

import com.evnevik.driver.databinding.SomethingWrongBinding
import com.google.android.material.transition.MaterialSharedAxis
import di.ViewModelFactory
import login.ui.TenantViewModel as SomethingWrongViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SomethingWrongFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, so it is read with safe calls.
     */
    private var binding: SomethingWrongBinding? = null

    val viewModel: SomethingWrongViewModel by viewModels { ViewModelFactory(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forward direction for enter and exit, backward for return and reenter.
        enterTransition = MaterialSharedAxis(0, true)
        returnTransition = MaterialSharedAxis(0, false)
        reenterTransition = MaterialSharedAxis(0, false)
        exitTransition = MaterialSharedAxis(0, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return SomethingWrongBinding.inflate(inflater, container, false)
            .also { binding = it }.root
    }

    override fun onDestroyView() {
        // Cleared so that the fragment does not keep the destroyed view hierarchy alive.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty callback is bound to the view lifecycle and takes every back press while the
        // view is active.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Disables back button
        }
        binding?.button?.setStringRes(R.string.retry)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects while at least STARTED, so a success that arrives while the screen is in
            // the background pops it once the screen is shown again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.readonlyState.collect { state ->
                    if (state.isSuccess) {
                        // The inclusive pop removes this fragment itself, not only the fragments
                        // above it.
                        findNavController().popBackStack(R.id.somethingWrongFragment, true)
                    }
                }
            }
        }

        // Action 1 takes the listener's non-zero branch, which casts the owner back to this
        // fragment.
        binding?.button?.setOnClickListener(ActionClickListener(this, 1))
    }
}
