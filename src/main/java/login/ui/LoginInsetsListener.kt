/*
 * Shows or hides the sign-up link and version text as the keyboard appears, reading the keyboard
 * insets of the given view's root window on each insets pass.
 */
package login.ui

import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.show
import com.evnevik.driver.feature.login.LoginFragment

class LoginInsetsListener(
    val view: View,
    val fragment: LoginFragment
) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // The insets are returned unchanged, and if the root insets are unavailable the footer is
        // left as it is.
        return insets.also {
            ViewCompat.getRootWindowInsets(view)?.getInsets(
                WindowInsetsCompat.Type.ime()
            )?.let {
                // Show the footer only while the keyboard is hidden
                if (it.bottom == 0) {
                    fragment.binding!!.txtSignUp.show()
                    fragment.binding!!.txtVersion.show()
                } else {
                    fragment.binding!!.txtSignUp.hide()
                    fragment.binding!!.txtVersion.hide()
                }
            }
        }
    }
}
