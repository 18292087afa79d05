/*
 * Shows up to five place suggestions under an EditText and turns a tapped suggestion into a
 * selection. The view is the field's TextWatcher: each small edit launches a search through the
 * view model's map repository in the view tree's lifecycle scope, and the results fill five rows
 * that are built once and only shown or hidden. Tapping a row writes its primary text into the
 * field without starting a new search, reports the place id to predictionsListener and empties the
 * list. editText, predictionsListener and viewModel are set from outside, and viewModel must be
 * set before the first searched edit, since it is lateinit.
 */
package com.evnevik.driver.feature.booking.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager

import changeDestination.ChangeDestinationViewModel
import changeDestination.DefaultSearchType as SearchDestination

import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.data.model.PredictionResult
import com.evnevik.driver.feature.booking.ui.changeDestination.ChangeDestinationFragment

import databinding.PlacePredictionsBinding

import kotlinx.coroutines.launch

import app.widget.PredictionItemView
import prediction.PredictionsListener

import result.DriverFailure
import result.Success

class PlacePredictionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TextWatcher, DefaultLifecycleObserver {
    /**
     * While this is null, a tap still reports the selection but leaves the field's text untouched,
     * because every call on it is a safe call.
     */
    var editText: EditText? = null
    /**
     * Keeps the same order as the rows, so the row at index i shows and selects predictions[i].
     */
    var predictions: MutableList<PredictionResult> = ArrayList()
    var predictionsListener: PredictionsListener? = null
    private val binding: PlacePredictionsBinding
    /**
     * Number of rows shown by the previous render, compared with the new count to decide whether
     * to animate.
     */
    private var visibleCount = 0
    lateinit var viewModel: ChangeDestinationViewModel

    /**
     * Set when the latest edit was treated as noise, so a search already in flight drops its
     * results when it returns.
     */
    private var suppressPredictions = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_place_predictions, this, true)
        binding = PlacePredictionsBinding.bind(this)

        // Builds the five rows once, and each click listener captures its own index, so a row
        // whose index has no current prediction ignores taps.
        repeat(5) { index ->
            binding.predictionListView.addView(PredictionItemView(context).apply {
                setOnClickListener {
                    if (predictions.isNotEmpty() && predictions.size > index) {
                        val prediction = predictions[index]
                        // The watcher is detached around setText so that writing the chosen text
                        // does not fire onTextChanged and start a new search, and it is attached
                        // again afterwards.
                        editText?.removeTextChangedListener(this@PlacePredictionsView)
                        editText?.setText(prediction.primaryText)
                        editText?.setSelection(prediction.primaryText.length)
                        editText?.addTextChangedListener(this@PlacePredictionsView)
                        predictionsListener?.onSelected(prediction.placeId)
                        clearPredictions()
                    }
                }
                hide()
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Clear predictions immediately if input is empty or cleared
        if (text.isEmpty()) {
            // Empty text only tells the listener to clear here, and the checks below still run,
            // but an empty text never launches a search.
            predictionsListener?.clear()
        }

        // Deleting one character at offset 0, such as erasing the only character, counts as a
        // restore. An edit that replaces as many characters as it inserts, such as swapping 'a'
        // for 'b', counts as bulk.
        val isRestored = start == 0 && before == 1 && count == 0
        val isBulk = before == count

        // Suppress predictions for noise events early (before coroutine)
        if (isRestored || isBulk) {
            clearPredictions()
            suppressPredictions = true
            return
        }
        suppressPredictions = false

        // diff is the net length change: typing one character gives 0 - 1 = -1 and deleting one
        // later character gives 1 - 0 = 1, and both are searched. Pasting five characters gives -5
        // and falls to the else branch, which clears everything.
        val diff = before - count
        if (diff in -1..1 && text.isNotEmpty()) {
            // If the view has no lifecycle owner yet, nothing is launched and the rows keep their
            // current state.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                when (val result = viewModel.mapRepository.searchPlaces(text.toString().trim())) {
                    is Success -> {
                        // Guard against stale responses showing when suppression is active
                        if (suppressPredictions) return@launch

                        // Only when the listener is the ChangeDestinationFragment in search mode
                        // is that fragment's own predictions view forced visible.
                        if (predictionsListener is ChangeDestinationFragment) {
                            val selectDestinationType = (predictionsListener as ChangeDestinationFragment).selectDestinationType
                            if (selectDestinationType is SearchDestination) {
                                (predictionsListener as ChangeDestinationFragment).binding?.placePredictionsView?.apply {
                                    visibility = VISIBLE
                                }
                            }
                        }
                        predictions.clear()
                        // Only index 5 is skipped here, so with eight results the list holds
                        // indices 0–4, 6 and 7, and the trim below drops the last two to keep the
                        // first five.
                        result.data.forEachIndexed { index, predictionResult ->
                            if (index == 5) return@forEachIndexed
                            predictions.add(predictionResult)
                        }
                        val remainingLimit = predictions.size - 5
                        if (remainingLimit > 0) {
                            predictions = predictions
                                .dropLast(remainingLimit)
                                .toMutableList()
                        }

                        if (predictions.isEmpty()) {
                            binding.txtNoResults.text = context.getString(R.string.no_prediction_found, text.toString().trim())
                            binding.txtNoResults.visibility = View.VISIBLE
                            clearPredictions()
                        } else {
                            binding.txtNoResults.visibility = View.INVISIBLE
                            // Running transitions are ended first, and a new one animates only
                            // when the row count changes, for example from three rows to five but
                            // not from five to five.
                            TransitionManager.endTransitions(binding.root as ViewGroup)
                            if (predictions.size != visibleCount) {
                                TransitionManager.beginDelayedTransition(binding.root as ViewGroup)
                            }
                            visibleCount = 0
                            var counter = 0
                            // counter is 1-based, so rows 1 to predictions.size are filled from
                            // predictions[counter - 1] and the rest are hidden.
                            binding.predictionListView.children.forEach { child ->
                                counter++
                                if (predictions.isNotEmpty() && predictions.size >= counter) {
                                    val itemView = child as PredictionItemView
                                    itemView.setImageDrawable(
                                        AppCompatResources.getDrawable(
                                            context,
                                            R.drawable.ic_place
                                        )
                                    )
                                    itemView.setTitle(predictions[counter - 1].primaryText)
                                    itemView.setSubtitle(predictions[counter - 1].secondaryText)
                                    child.visibility = VISIBLE
                                    visibleCount++
                                } else {
                                    child.hide()
                                }
                            }
                        }
                    }
                    is DriverFailure -> {
                        // A failed search clears both the rows and the listener, the same as a
                        // rejected edit.
                        clearPredictions()
                        predictionsListener?.clear()
                    }
                }
            }
        } else {
            clearPredictions()
            predictionsListener?.clear()
        }
    }

    /**
     * Empties the data and hides all five rows, leaving the no-results text as it is.
     */
    fun clearPredictions() {
        predictions.clear()
        binding.predictionListView.children.forEach { child -> child.hide() }
    }

    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun afterTextChanged(s: Editable?) = Unit
}
