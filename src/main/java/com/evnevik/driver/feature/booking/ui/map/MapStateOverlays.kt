/*
 * Keeps the map's overlays in step with successive MapUiState values, redrawing each of four parts
 * only when its input has changed. Every draw call compares each input with the value remembered
 * from the previous call. On a change it removes the map objects it added last time and adds new
 * ones, so this object owns everything it has put on the map. Cabs, heat map and surge areas are
 * compared by reference, while the radius circle is compared by value. A different GoogleMap
 * passed with an unchanged state gets nothing drawn on it.
 */
package com.evnevik.driver.feature.booking.ui.map

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.google.maps.android.heatmaps.WeightedLatLng
import map.MapUiState

/**
 * Draws what the map view model computes onto the map: nearby cabs as markers, the heat map as a
 * tile overlay, price surge areas as polygons and the driver radius as a circle around the last
 * driver location. Each part is redrawn only when its value in the state changes.
 */
class MapStateOverlays {

    /**
     * The state values last drawn, all null at first. A part that is still null in the state draws
     * nothing, and its first non-null value draws.
     */
    private var cabs: Any? = null
    private var heatmap: Any? = null
    private var surgeAreas: Any? = null
    private var radiusKey: Any? = null

    /**
     * The map objects added by the last redraw of each part; they are removed before the next
     * redraw of that part.
     */
    private val cabMarkers = mutableListOf<Marker>()
    private var heatmapOverlay: TileOverlay? = null
    private val surgePolygons = mutableListOf<Polygon>()
    private var radiusCircle: Circle? = null

    fun draw(map: GoogleMap, state: MapUiState) {
        // Compared by reference: a new list with the same contents still redraws every marker,
        // while the same list instance changed in place does not.
        if (state.cabsOnMap !== cabs) {
            cabs = state.cabsOnMap
            cabMarkers.forEach { it.remove() }
            cabMarkers.clear()
            // A null list draws no markers, and a null result from addMarker is not kept. The 0.5
            // anchor centres the icon on the cab, so the rotation turns it about that point.
            state.cabsOnMap.orEmpty().forEach { cab ->
                map.addMarker(
                    MarkerOptions()
                        .position(cab.toLatLng())
                        .rotation(cab.getBearingCalculated().toFloat())
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                )?.let { cabMarkers.add(it) }
            }
        }
        if (state.heatmap !== heatmap) {
            heatmap = state.heatmap
            heatmapOverlay?.remove()
            heatmapOverlay = null
            // Each point's heat becomes its weight, so a point with heat 3 counts three times as
            // much as one with heat 1.
            val points = state.heatmap.orEmpty().map { WeightedLatLng(LatLng(it.lat, it.lon), it.heat.toDouble()) }
            // Empty or null data leaves no overlay, since HeatmapTileProvider's builder rejects an
            // empty point list.
            if (points.isNotEmpty()) {
                val provider = HeatmapTileProvider.Builder().weightedData(points).build()
                heatmapOverlay = map.addTileOverlay(TileOverlayOptions().tileProvider(provider))
            }
        }
        if (state.surgeAreas !== surgeAreas) {
            surgeAreas = state.surgeAreas
            surgePolygons.forEach { it.remove() }
            surgePolygons.clear()
            // One surge area may hold several polygons; each becomes its own map polygon, and all
            // of them go into one list.
            state.surgeAreas.orEmpty().forEach { area ->
                area.polygons.forEach { polygon ->
                    map.addPolygon(
                        PolygonOptions()
                            .addAll(polygon.points.map { LatLng(it.lat, it.lng) })
                            .strokeColor(SURGE_STROKE)
                            .strokeWidth(3f)
                            .fillColor(SURGE_FILL)
                    ).let { surgePolygons.add(it) }
                }
            }
        }
        val location = state.lastDriverLocation
        val radius = state.radius?.radius
        // Triple compares by value, so a new location object at the same coordinates with the same
        // radius keeps the circle. A change to either coordinate or to the radius redraws it.
        val key = if (location != null && radius != null) Triple(location.latitude, location.longitude, radius) else null
        if (key != radiusKey) {
            radiusKey = key
            radiusCircle?.remove()
            radiusCircle = null
            // A null key removes the circle and draws nothing in its place. The circle radius is
            // in metres, so a radius of 2.5 becomes 2500.0.
            if (location != null && radius != null) {
                radiusCircle = map.addCircle(
                    CircleOptions()
                        .center(LatLng(location.latitude, location.longitude))
                        .radius(radius * 1000.0)
                        .strokeColor(RADIUS_STROKE)
                        .strokeWidth(2f)
                )
            }
        }
    }

    /**
     * Alpha comes first: the fill's 60 of 255 leaves the map under a surge area visible, while the
     * strokes are more opaque.
     */
    private companion object {
        val SURGE_STROKE = Color.argb(200, 230, 81, 0)
        val SURGE_FILL = Color.argb(60, 255, 152, 0)
        val RADIUS_STROKE = Color.argb(160, 25, 118, 210)
    }
}
