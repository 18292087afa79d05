/*
 * Handles button clicks for two screens, picking the branch from the action code given at
 * construction. Code 0 checks and submits a LoginFragment's login form, and any other code asks a
 * SomethingWrongFragment's view model to load the tenant again. The owner is cast to the fragment
 * type of its branch, so the code and the owner must match.
 */
package com.evnevik.driver.feature.login

import loginevents.EmptyFieldsError
import loginevents.EmptyPasswordError
import loginevents.EmptyUsernameError
import loginevents.LoginReset
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

internal class ActionClickListener(
    private val owner: Fragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Login button of the login screen
            0 -> {
                val fragment = owner as LoginFragment
                val activity = fragment.requireActivity()
                // The keyboard is hidden only when some view has focus, because its window token
                // is needed.
                if (activity.currentFocus != null) {
                    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                }

                val viewModel = fragment.viewModel
                val binding = fragment.binding

                val username = binding.username.text.toString()
                val password = binding.password.text.toString()

                // LoginReset is emitted before the checks. Only one later action follows; for
                // example, two blank fields give EmptyFieldsError rather than two separate errors.
                viewModel.emitAction(LoginReset)
                if (username.isEmpty() && password.isEmpty())
                    viewModel.emitAction(EmptyFieldsError())
                else if (username.isEmpty())
                    viewModel.emitAction(EmptyUsernameError())
                else if (password.isEmpty())
                    viewModel.emitAction(EmptyPasswordError())
                else
                    viewModel.login(username, password)
            }
            // Retry button of the "something wrong" screen
            else -> {
                val fragment = owner as SomethingWrongFragment
                val viewModel = fragment.viewModel
                viewModel.loadTenant()
            }
        }
    }
}
