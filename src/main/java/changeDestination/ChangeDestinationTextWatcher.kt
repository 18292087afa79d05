package changeDestination

import android.text.Editable
import android.text.TextWatcher
import com.evnevik.driver.feature.main.ui.fragment.selectVehicle.SelectVehicleFragment
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale

/**
 * TextWatcher shared by several screens. `kind` selects the target handler:
 *  1 = remove spaces from the edit text and re-set its text.
 *  3 = filter the vehicle list of a SelectVehicleFragment by the typed text.
 * Kinds 0, 2 and any other value are split out (ChangeDestinationTextWatcherOtherKinds).
 */
class ChangeDestinationTextWatcher(
    val target: Any,
    val kind: Int
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    // These kinds act only after the edit in afterTextChanged, so nothing is done while the
    // text is changing.
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            1 -> {
                s?.let { editable ->
                    if (editable.isNotEmpty() && editable.contains(" ")) {
                        val inputText = target as TextInputEditText
                        val formattedText = inputText.text.toString().replace(" ", "")
                        inputText.setText(formattedText)
                        // After setText the cursor would jump to the start, so it is moved to the
                        // end of the cleaned text.
                        inputText.setSelection(inputText.text!!.length)
                    }
                }
            }
            3 -> {
                val locale = Locale.getDefault()
                val fragment = target as SelectVehicleFragment
                s?.toString()?.let { query ->
                    val lowerQuery = query.lowercase(locale)
                    val filtered = fragment.viewModel.vehicles.orEmpty().filter {
                        it.numberPlate.lowercase(locale).contains(lowerQuery) ||
                            it.name.lowercase(locale).contains(lowerQuery)
                    }
                    fragment.adapter?.setVehicles(filtered)
                } ?: fragment.adapter?.setVehicles(fragment.viewModel.vehicles.orEmpty())
            }
        }
    }
}
