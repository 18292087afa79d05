/*
 * Backs a RecyclerView in one of two modes, fixed by the constructor used. Mode 0 shows a list of
 * strings and calls one shared function when any row is tapped. Mode 1 shows checkable vehicles
 * supplied through setVehicles and gives every VehicleViewHolder the callback passed to the
 * constructor. The two fields typed Any hold different things in each mode and are cast back on
 * each use, so getItemCount, onCreateViewHolder and onBindViewHolder all branch on layoutId.
 */
package trip.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.data.model.CarPlateCheckable
import com.google.android.material.radiobutton.MaterialRadioButton

import login.ui.LoginClickListener
import vehicle.VehicleViewHolder

class SelectVehicleCallback : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: list of problems with a click listener, 1: selectable vehicles
    private val layoutId: Int
    /**
     * In mode 0 this is the list of strings; in mode 1 it is the callback handed to each
     * VehicleViewHolder.
     */
    private val itemsOrCallback: Any
    /**
     * In mode 0 this is the click function; in mode 1 it is the adapter's own ArrayList of
     * vehicles, which setVehicles fills.
     */
    private val listenerOrVehicles: Any

    constructor(
        items: List<String>,
        cancelJob: () -> Unit
    ) : super() {
        layoutId = 0
        itemsOrCallback = items
        listenerOrVehicles = cancelJob
    }

    constructor(onCarPlateChecked: Function2<List<CarPlateCheckable>, CarPlateCheckable, Unit>) : super() {
        layoutId = 1
        itemsOrCallback = onCarPlateChecked
        listenerOrVehicles = ArrayList<Any>()
    }

    /**
     * Only valid in mode 1, where the field is an ArrayList. The vehicles are copied into it, so
     * later changes to the caller's list are not seen until the next call, and every row is
     * rebound.
     */
    fun setVehicles(vehicles: List<CarPlateCheckable>) {
        (listenerOrVehicles as ArrayList<Any>).clear()
        (listenerOrVehicles).addAll(vehicles)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return when (layoutId) {
            0 -> (itemsOrCallback as List<String>).size
            else -> (listenerOrVehicles as ArrayList<Any?>).size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // missingId names the last required view looked up. If any lookup returns null, the code
        // falls through to the throw, whose message names that id's resource.
        var missingId = 2131296570
        when (layoutId) {
            0 -> {
                val problemHolder = holder as ProblemViewHolder
                val problem = (itemsOrCallback as List<String>)[position]
                val representative = listenerOrVehicles as Function0<Unit>
                val itemView = problemHolder.itemView
                // The row must contain this view, though it is only checked for presence; the
                // label is looked up and bound after it.
                if (ViewBindings.findChildViewById<View>(itemView, 2131296570) != null) {
                    val root = itemView as FrameLayout
                    missingId = 2131297022
                    val label = ViewBindings.findChildViewById<TextView>(itemView, 2131297022)
                    if (label != null) {
                        label.setText(problem)
                        // Every row shares the same no-argument function, and the tapped text is
                        // not passed to it.
                        root.setOnClickListener(
                            InvokeListenerClickListener(
                                representative,
                                0
                            )
                        )
                        return
                    }
                }
                val resourceName = itemView.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            else -> {
                val vehicleHolder = holder as VehicleViewHolder
                val vehicles = listenerOrVehicles as ArrayList<CarPlateCheckable>
                val checkable = vehicles[position] as CarPlateCheckable
                val itemView = vehicleHolder.itemView
                if (ViewBindings.findChildViewById<View>(itemView, 2131296570) != null) {
                    missingId = 2131296884
                    val selection = ViewBindings.findChildViewById<MaterialRadioButton>(itemView, 2131296884)
                    if (selection != null) {
                        missingId = 2131297037
                        val numberPlate = ViewBindings.findChildViewById<TextView>(itemView, 2131297037)
                        if (numberPlate != null) {
                            val view = itemView as FrameLayout
                            // When the name is present, the format string combines plate and name;
                            // when the name is empty, only the plate is shown.
                            if (checkable.name.length > 0) {
                                val format = view.context.getString(2131952354)
                                numberPlate.setText(String.format(format, checkable.numberPlate, checkable.name))
                            } else {
                                numberPlate.setText(checkable.numberPlate)
                            }

                            // selection
                            selection.setChecked(checkable.isChecked)

                            // Disabled vehicles get one text colour and a hidden radio button.
                            // Other vehicles get the second colour, and the button is made visible
                            // again, which matters because recycled views may carry the hidden
                            // state.
                            if (checkable.isDisabled) {
                                numberPlate.setTextColor(ContextCompat.getColor(vehicleHolder.itemView.context, 2131035413))

                                selection.hide()
                            } else {
                                numberPlate.setTextColor(
                                    ContextCompat.getColor(
                                        vehicleHolder.itemView.context,
                                        2131035411
                                    )
                                )
                                selection.setVisibility(0)
                            }

                            // listener
                            view.setOnClickListener(
                                LoginClickListener(
                                    vehicleHolder,
                                    vehicles,
                                    checkable
                                )
                            )
                            return
                        }
                    }
                }
                val resourceName = itemView.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }

    /**
     * viewType is ignored: the layout and holder type depend only on the mode, which matches the
     * casts in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (layoutId) {
            0 -> {
                val inflate =
                    LayoutInflater.from(parent.context).inflate(2131492958, parent, false)
                ProblemViewHolder(inflate)
            }

            else -> {
                val inflate =
                    LayoutInflater.from(parent.context).inflate(2131492959, parent, false)
                val callback = (itemsOrCallback as Function2<*, *, *>)
                VehicleViewHolder(inflate, callback as Function2<List<CarPlateCheckable>, CarPlateCheckable, Unit>)
            }
        }
    }
}
