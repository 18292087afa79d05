/*
 * Mirrors an edit field into a fare review item's comment field.
 */
package prinebex

import android.text.Editable
import android.text.TextWatcher
import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.databinding.FareReviewCommentBinding

/** Keeps the fare review item's comment (or amount) in step with what the driver types. */
class CommentTextWatcher(private val item: PrineBexItem, private val binding: FareReviewCommentBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Runs after every change with the whole text, and replaces the item's comment each time
     * instead of appending to it.
     */
    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes an empty comment, never null.
        item.comment = s?.toString().orEmpty()
    }
}
