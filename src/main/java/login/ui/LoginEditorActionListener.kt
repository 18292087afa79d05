/*
 * Lets the keyboard's Done action submit the login form by clicking the login button, returning
 * true to consume it; any other action returns false so default handling runs.
 */
package login.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.evnevik.driver.feature.login.LoginFragment

class LoginEditorActionListener(
    val loginFragment: LoginFragment
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        with(loginFragment) {
            return if (actionId == EditorInfo.IME_ACTION_DONE) { // handle 'Done' action
                binding!!.btnLogin.performClick()
                true
            } else false
        }
    }
}
