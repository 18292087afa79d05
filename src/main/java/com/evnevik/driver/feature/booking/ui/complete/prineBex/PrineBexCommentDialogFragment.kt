/*
 * Shows a dialog where the driver comments on a fare review item passed in the fragment arguments.
 * onCreateView inflates the layout, looks up each required view and builds the binding, or throws
 * naming the first view it could not find. onViewCreated then shapes the comment input by item
 * type and wires the cancel button, the confirm button and a text watcher. showError replaces the
 * form with the sent message and sets errorShown.
 */
package com.evnevik.driver.feature.booking.ui.complete.prineBex

import analytics.Analytics
import android.os.Bundle
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.evnevik.driver.databinding.FareReviewCommentBinding
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.dpToPx
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.setOnDebouncedClickListener
import com.evnevik.driver.feature.booking.BookingViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.fragment.app.DialogFragment
import prinebex.CommentTextWatcher
import app.prinebex.PrineBexCommentDialogArgs
import app.booking.ui.ViewClickListener as ButtonClickListener
import androidx.viewbinding.ViewBindings
import app.prinebex.PrineBexClickListener

class PrineBexCommentDialogFragment : DialogFragment() {

    /**
     * activityViewModels returns the activity-scoped instance, so this dialog shares its
     * BookingViewModel with other fragments of the same activity.
     */
    val viewModel: BookingViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroy, so every binding!! use must happen between
     * those two calls.
     */
    var binding: FareReviewCommentBinding? = null
    /**
     * Starts false and is set to true only by showError.
     */
    var errorShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Analytics.log("Fragment: Fare Review Comment")
        val root = inflater.inflate(R.layout.fare_review_comment_dialog, container, false)

        // Tracks the view that is looked up, so a missing one can be reported.
        var missingId = R.id.btn_cancel
        // Lookups are nested, and missingId moves to the next ID before each lookup, so on failure
        // it holds the first view that was not found.
        val btnCancel = ViewBindings.findChildViewById(root, R.id.btn_cancel) as MaterialButton?
        if (btnCancel != null) {
            missingId = R.id.btn_confirm
            val btnConfirm = ViewBindings.findChildViewById(root, R.id.btn_confirm) as MaterialButton?
            if (btnConfirm != null) {
                missingId = R.id.input_comment
                val inputComment = ViewBindings.findChildViewById(root, R.id.input_comment) as TextInputEditText?
                if (inputComment != null) {
                    missingId = R.id.input_layout_comment
                    val inputLayoutComment =
                        ViewBindings.findChildViewById(root, R.id.input_layout_comment) as TextInputLayout?
                    if (inputLayoutComment != null) {
                        missingId = R.id.title
                        val title = ViewBindings.findChildViewById(root, R.id.title) as TextView?
                        if (title != null) {
                            missingId = R.id.title_comment_optional
                            if (ViewBindings.findChildViewById(root, R.id.title_comment_optional) as TextView? != null) {
                                // The layout's root must be a ConstraintLayout, or this cast
                                // throws ClassCastException.
                                val layout = root as ConstraintLayout
                                binding = FareReviewCommentBinding(
                                    layout, btnCancel, btnConfirm, inputComment, inputLayoutComment,
                                    title, 12
                                )
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full name in the package:type/entry form, so the message
        // names the missing view rather than a raw number.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * After this call, any binding!! access throws a NullPointerException.
     */
    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws IllegalStateException if the dialog was opened without
        // arguments.
        val args = PrineBexCommentDialogArgs.fromBundle(requireArguments())
        binding!!.apply {
            val item = args.prineBexItem
            // Branches on the enum ordinal, so reordering PrineBexType changes which item gets
            // which input. Ordinal 1 takes the amount paid. Ordinal 2 gets a taller comment box.
            // Any other type shows the error state.
            when (item.type.ordinal) {
                1 -> {
                    inputLayoutComment.setHint(R.string.fare_review_amount_paid)
                    // The numeric decimal input type brings up a number keypad, and the key
                    // listener limits typed characters to those in valid_characters_amount.
                    inputComment.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    inputComment.keyListener =
                        DigitsKeyListener.getInstance(getString(R.string.valid_characters_amount))
                }

                2 -> {
                    // dpToPx converts 120 dp to pixels for the fragment's display.
                    inputComment.minHeight = dpToPx(this@PrineBexCommentDialogFragment, 120)
                }

                else -> showError()
            }

            btnCancel.setOnClickListener(ButtonClickListener(this@PrineBexCommentDialogFragment, 4))
            btnConfirm.setOnDebouncedClickListener(
                PrineBexClickListener(
                    0,
                    this@PrineBexCommentDialogFragment,
                    item
                )
            )
            // Inside apply, this is the binding, so the watcher receives the binding rather than
            // the fragment.
            inputComment.addTextChangedListener(CommentTextWatcher(item, this))
        }
    }

    /**
     * Turns the dialog into the "fare review sent" message with only a cancel button, and sets
     * errorShown so the cancel button hands the result on.
     */
    fun showError(): FareReviewCommentBinding =
        binding!!.apply {
            // The qualified this is needed because inside apply a bare this refers to the binding.
            this@PrineBexCommentDialogFragment.errorShown = true
            btnConfirm.hide()
            inputLayoutComment.hide()
            title.setText(R.string.fare_review_submitted)
            btnCancel.setText(R.string.general_cancel)
        }
}
