// Kinds that R8 merged into ChangeDestinationTextWatcher and the app never constructs, split out of
// it: kind 2 and the fall-through are Material TextInputLayout / AppCompat SearchView internals under
// obfuscated names, and kind 0 hides a wrong-region text of a home view holder that no home layout
// or binding has. ChangeDestinationTextWatcher keeps kinds 1 and 3; this file stays out of the build.
package changeDestination

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.SearchView
import com.evnevik.driver.core.ext.hide
import com.google.android.material.textfield.TextInputLayout
import layout.MapBindingHolder

/**
 * A TextWatcher whose behaviour is chosen by kind, with target cast to the type that kind expects;
 * a mismatched target throws ClassCastException on the first edit rather than at construction.
 */
class ChangeDestinationTextWatcherOtherKinds(
    val target: Any,
    val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Kinds 0 and 2 skip this step; every other kind, 1 and 3 included, takes the SearchView
        // branch.
        when (kind) {
            // These kinds act only after the edit in afterTextChanged, so nothing is done while
            // the text is changing.
            0, 2 -> {}
            else -> {
                // Any kind other than 0 to 3 assumes the target is a SearchView and the cast
                // throws otherwise.
                val searchView = target as SearchView
                // I's text is copied into r0 first, so the emptiness check and the calls after it
                // see the text as changed.
                searchView.r0 = searchView.I.text
                val empty = TextUtils.isEmpty(searchView.r0)
                searchView.x(!empty)
                // 8 is View.GONE and 0 is View.VISIBLE; when the condition fails, N keeps whatever
                // visibility it had.
                var visibility = 8
                // The N view is hidden and P is shown only when q0 is set, j0 is clear and the
                // query is empty; otherwise P stays gone (8).
                if (searchView.q0 && !searchView.j0 && empty) {
                    searchView.N.visibility = 8
                    visibility = 0
                }
                searchView.P.visibility = visibility
                searchView.t()
                searchView.w()
                charSequence.toString()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Kinds other than 0 and 2 do nothing here; their work happened in onTextChanged.
        when (kind) {
            0 -> (target as MapBindingHolder).txtWrongRegion.hide()
            2 -> {
                // u runs on every edit; n and v receive the edited Editable itself, which may be
                // null.
                val layout = target as TextInputLayout
                // The layout's own flags D and L gate the counter and placeholder updates, so each
                // runs only when that feature is on.
                layout.u(!layout.S0, false)
                if (layout.D) {
                    layout.n(s)
                }
                if (layout.L) {
                    layout.v(s)
                }
            }
        }
    }
}
