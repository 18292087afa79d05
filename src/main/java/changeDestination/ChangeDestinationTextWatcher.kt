package changeDestination

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.SearchView
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.feature.main.ui.fragment.selectVehicle.SelectVehicleFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import layout.MapBindingHolder
import text.StringUtils

/**
 * TextWatcher shared by several screens. `kind` selects the target handler:
 *  0 = hide the wrong-region text on any text change.
 *  1 = remove spaces from the edit text and re-set its text.
 *  2 = update the label, counter and placeholder of a TextInputLayout.
 *  3 = filter the vehicle list of a SelectVehicleFragment by the typed text.
 *  any other value = SearchView text-change handling.
 */
class ChangeDestinationTextWatcher(
    val target: Any,
    val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            // These kinds act only after the edit in afterTextChanged, so nothing is done while
            // the text is changing.
            0, 1, 2, 3 -> {}
            else -> {
                // Any kind other than 0 to 3 assumes the target is a SearchView and the cast
                // throws otherwise.
                val searchView = target as SearchView
                searchView.r0 = searchView.I.text
                val empty = TextUtils.isEmpty(searchView.r0)
                searchView.x(!empty)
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
        when (kind) {
            0 -> (target as MapBindingHolder).txtWrongRegion.hide()
            1 -> {
                s?.let { editable ->
                    if (editable.isNotEmpty() && editable.contains(" ")) {
                        val inputText = target as TextInputEditText
                        val formattedText = StringUtils.replace(
                            inputText.text.toString(),
                            " ",
                            ""
                        )
                        inputText.setText(formattedText)
                        // After setText the cursor would jump to the start, so it is moved to the
                        // end of the cleaned text.
                        inputText.setSelection(inputText.text!!.length)
                    }
                }
            }
            2 -> {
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
            3 -> {
                val locale = Locale.getDefault()
                val fragment = target as SelectVehicleFragment
                s?.toString()?.let { query ->
                    val lowerQuery = query.lowercase(locale)
                    val filtered = fragment.viewModel.carPlates.filter {
                        it.carPlate.lowercase(locale).contains(lowerQuery) ||
                            it.description.lowercase(locale).contains(lowerQuery)
                    }
                    fragment.adapter?.submitList(filtered)
                } ?: fragment.adapter?.submitList(fragment.viewModel.carPlates)
            }
        }
    }
}
