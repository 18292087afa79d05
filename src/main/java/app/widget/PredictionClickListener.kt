/*
 * A click listener bound to one row position. A valid position reports that prediction to the
 * listener, and any other click clears the list and reports that it was cleared.
 */
package app.widget

import android.view.View
import com.evnevik.driver.feature.booking.ui.changeDestination.ChangeDestinationFragment
import com.evnevik.driver.feature.booking.ui.view.PlacePredictionsView
import listutils.CollectionsHelper

class PredictionClickListener(

    val view: PlacePredictionsView,
    val position: Int

) : View.OnClickListener {

    override fun onClick(v: View) {

        when {
            // An empty list or a position past CollectionsHelper.lastIndex goes to the else
            // branch. A null listener is skipped, and a listener that is not a
            // ChangeDestinationFragment throws.
            view.predictions.isNotEmpty() && position <= CollectionsHelper.lastIndex(view.predictions) ->
                (view.predictionsListener as ChangeDestinationFragment?)?.onPredictionSelected(view.predictions[position])

            else -> {
                view.clearPredictions()
                (view.predictionsListener as ChangeDestinationFragment?)?.onPredictionsCleared()
            }
        }
    }
}
