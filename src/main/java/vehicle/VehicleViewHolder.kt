/*
 * A row exposes a VehicleSelectionListener through CarPlateOwner. VehicleViewHolder builds that
 * listener from its constructor callback, so a selection reaches the caller's lambda with the
 * whole list and the chosen vehicle unchanged.
 */
package vehicle

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.data.model.CarPlateCheckable

/** A row that hands a tapped vehicle, with the list it belongs to, on to its [listener]. */
interface CarPlateOwner {
    val listener: VehicleSelectionListener
}

fun interface VehicleSelectionListener {
    fun onVehicleSelected(vehicles: List<CarPlateCheckable>, vehicle: CarPlateCheckable)
}

/** A vehicle row of the select-vehicle list; a tap reports the list and the vehicle. */
class VehicleViewHolder(itemView: View, callback: (List<CarPlateCheckable>, CarPlateCheckable) -> Unit) :
    RecyclerView.ViewHolder(itemView), CarPlateOwner {
    /**
     * Built once per holder; each call passes both arguments on as they are.
     */
    override val listener = VehicleSelectionListener { vehicles, vehicle -> callback(vehicles, vehicle) }
}
