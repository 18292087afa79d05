/*
 * Callbacks from the place-prediction list, keyed by place id.
 */
package prediction

/** What PlacePredictionsView tells its screen: a prediction was picked, or the list was emptied. */
interface PredictionsListener {
    fun onSelected(placeId: String)
    fun clear()
}
