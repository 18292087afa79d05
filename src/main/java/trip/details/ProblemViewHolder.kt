package trip.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A problem row of SelectVehicleCallback's first mode. */
class ProblemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
