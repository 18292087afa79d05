/*
 * Binds the login form to the activity-scoped LoginViewModel and turns the view model's one-off
 * events into field errors, toasts or navigation. The view is inflated in onCreateView and wired
 * up in onViewCreated. The listeners for the login button, the password's editor action, the
 * window insets and the forgot-password and version labels all receive this fragment and act
 * through it. On success the flow goes either to vehicle selection or straight to the driver
 * screen, depending on the stored shift id.
 */
package com.evnevik.driver.feature.login

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.booking.ui.ViewClickListener
import com.evnevik.driver.R
import com.evnevik.driver.app.ui.splash.navigateToDriver
import com.evnevik.driver.databinding.FragmentLoginBinding
import config.AppEnvironment
import events.LoginFailedEvent
import events.NoTenantEvent
import login.ui.LoginClickListener
import login.ui.LoginEditorActionListener
import login.ui.LoginInsetsListener
import login.ui.SignUpClickableSpan
import loginevents.Done
import loginevents.EmptyFieldsError
import loginevents.EmptyPasswordError
import loginevents.EmptyUsernameError
import loginevents.LoginReset
import loginevents.ShowMessage

class LoginFragment : Fragment() {

    /**
     * Scoped to the activity, so the other screens of the login flow share this instance and its
     * state.
     */
    val viewModel: LoginViewModel by activityViewModels()

    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var binding: FragmentLoginBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentLoginBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnLogin.setOnClickListener(ActionClickListener(this, 0))
        binding.password.setOnEditorActionListener(LoginEditorActionListener(this))
        view.setOnApplyWindowInsetsListener(LoginInsetsListener(view, this))
        binding.txtForgotPassword.setOnClickListener(ViewClickListener(this, 6))

        val signUp = SpannableString(getString(R.string.sign_up))
        // The span covers the whole text, so the entire label is the link. LinkMovementMethod is
        // what delivers taps to the ClickableSpan.
        signUp.setSpan(SignUpClickableSpan(this), 0, signUp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.txtSignUp.text = signUp
        binding.txtSignUp.movementMethod = LinkMovementMethod.getInstance()
        // Hidden while there is no sign-up URL, and shown once one arrives.
        viewModel.signUpUrl.observe(viewLifecycleOwner) { binding.txtSignUp.visibility = if (it == null) View.GONE else View.VISIBLE }

        val environment = viewModel.environmentManager.environment
        binding.txtVersion.text = getString(R.string.login_version, environment.stringValue)
        // The version label's listener gets a copy of every AppEnvironment together with the
        // current one.
        binding.txtVersion.setOnClickListener(LoginClickListener(ArrayList(AppEnvironment.entries), environment, this))

        // Observed with the view's lifecycle, so the events stop reaching this block once the view
        // is destroyed.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                // Without a started shift (a partner's login), the driver first picks a vehicle.
                Done -> if (viewModel.preferences.getInt("pref_shift_id") == 0) {
                    findNavController().navigate(R.id.action_loginFragment_to_selectVehicleFragment)
                } else {
                    navigateToDriver(requireActivity()) { finish() }
                }
                // Clears the errors on both fields.
                LoginReset -> {
                    binding.username.error = null
                    binding.password.error = null
                }
                is EmptyFieldsError -> {
                    binding.username.error = getString(R.string.error_empty_username)
                    binding.password.error = getString(R.string.error_empty_password)
                }
                is EmptyUsernameError -> binding.username.error = getString(R.string.error_empty_username)
                is EmptyPasswordError -> binding.password.error = getString(R.string.error_empty_password)
                is ShowMessage -> Toast.makeText(requireContext(), event.message, Toast.LENGTH_LONG).show()
                is LoginFailedEvent -> Toast.makeText(
                    requireContext(),
                    event.domainError?.toString() ?: getString(R.string.login_failed),
                    Toast.LENGTH_LONG
                ).show()
                NoTenantEvent -> findNavController().navigate(R.id.action_loginFragment_to_somethingWrongFragment)
            }
        }
    }
}
