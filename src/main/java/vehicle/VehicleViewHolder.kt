package vehicle

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.data.model.CarPlateCheckable

/** A row that hands a tapped vehicle on to its [listener]. */
interface CarPlateOwner {
    val listener: VehicleSelectionListener
}

fun interface VehicleSelectionListener {
    fun onVehicleSelected(vehicles: List<CarPlateCheckable>, vehicle: CarPlateCheckable)
}

/** A vehicle row of the select-vehicle list; a tap reports the row's position and vehicle. */
class VehicleViewHolder(itemView: View, callback: (Int, CarPlateCheckable) -> Unit) :
    RecyclerView.ViewHolder(itemView), CarPlateOwner {
    override val listener = VehicleSelectionListener { vehicles, vehicle -> callback(vehicles.indexOf(vehicle), vehicle) }
}
