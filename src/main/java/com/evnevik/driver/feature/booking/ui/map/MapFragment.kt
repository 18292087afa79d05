/*
 * Shows the driver's position on a Google Map held in a MapView: a vehicle icon that glides and
 * turns to each new fix, a circle sized by the fix's accuracy, and camera moves that follow the
 * driver. The map arrives through getMapAsync in onMapReady, which wires listeners, styles the map
 * and renders the current state. From onViewCreated on, every MapUiState emission goes through
 * render, then onLocationUpdate and updateVehicleMarker, while MapStateOverlays draws the other
 * layers. Camera callbacks write moving, centred and position flags back into the shared
 * MapViewModel state. onStop removes the markers and recycles their bitmaps, so later fixes create
 * them again from scratch.
 */
package com.evnevik.driver.feature.booking.ui.map

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.location.Location
import android.os.Bundle
import android.util.Property
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.scale
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.maps.android.clustering.ClusterManager
import com.evnevik.driver.core.arch.LocationObserver
import com.evnevik.driver.core.ext.dpToPx
import com.evnevik.driver.data.utils.theme.ThemeManager
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.R
import com.evnevik.driver.feature.main.ui.MainViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileOverlay
import di.AppComponent
import helpers.AppHelper
import holder.ComponentHolder
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import map.LocationUpdateCallback
import map.OnCameraZoomListener as CameraZoomListener
import map.MapUiState
import map.ScaleListener

/**
 * The fragment is its own map callback target: the map calls it for camera, marker and ready
 * events, and the MapView calls it for zoom changes.
 */
class MapFragment : Fragment(), OnCameraMoveStartedListener,
    GoogleMap.OnMarkerClickListener, OnMapReadyCallback, OnCameraIdleListener, CameraZoomListener {

    /**
     * Built on first use, normally from onViewCreated. requireActivity and viewLifecycleOwner
     * throw IllegalStateException when there is no activity or view, and the catch turns that into
     * null. Because lazy keeps the returned value, a null found at that point stays null for the
     * rest of the fragment's life.
     */
    private val locationObserver: LocationObserver? by lazy {
        try {
            LocationObserver(
                requireActivity(), viewLifecycleOwner, LocationUpdateCallback(this, 0)
            )
        } catch (_: IllegalStateException) {
            null
        }
    }
    /**
     * Set in onCreateView and used to pass each fragment lifecycle call on to the map.
     */
    private var mapView: MapView? = null

    private var googleMap: GoogleMap? = null
    /**
     * Turns true only in onMapReady, and fitBounds will not move the camera before then.
     */
    private var mapReady = false

    private var tileOverlay: TileOverlay? = null
    private var vehicleMarker: Marker? = null
    private var vehicleBitmap: Bitmap? = null
    private var accuracyCircle: Circle? = null
    private var circleAnimator: ObjectAnimator? = null
    private var markerBitmap: Bitmap? = null
    private val markers = mutableListOf<Marker>()
    private var polylines = emptyList<Polyline>()
    private var overlayList = polylines
    /**
     * Starts at 0, which scaleForZoom never returns because its smallest value is 1.0, so the
     * first zoom callback always rescales the icons.
     */
    private var lastScale = 0f
    /**
     * Starting at 10, icons keep their unscaled size until the first zoom callback.
     */
    private var zoom = 10f
    /**
     * Null means no fix has been placed yet. onLocationUpdate treats the next fix as the first
     * one, and onStop resets this to null.
     */
    private var lastLatLng: LatLng? = null
    /**
     * Accuracy of the latest fix, in metres. It is the target for both the new circle and the
     * radius animation.
     */
    private var circleRadius = 0.0
    private var pinMarker: Marker? = null
    private var pinBitmap: Bitmap? = null
    /**
     * The top and bottom paddings come from state.topBottomPaddings and are applied to the map
     * just before each camera move, so the centre or bounds fit inside the visible area.
     */
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0

    /**
     * Requires the application to be a ComponentHolder whose component is an AppComponent
     * providing a ThemeManager; otherwise the casts throw on first use.
     */
    val themeManager by lazy { ((requireContext().applicationContext as ComponentHolder<*>).getComponent() as AppComponent).themeProvider.get() as ThemeManager }

    private fun removeVehicleMarker() {
        vehicleMarker?.remove()
        vehicleBitmap = null
        vehicleMarker = null
    }

    private fun updatePinMarker(latLng: LatLng?) {
        if (latLng == null) return
        if (pinMarker?.position != latLng) {
            pinMarker?.remove()
            if (pinBitmap == null || pinBitmap?.isRecycled == true) {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_map_pin)
                pinBitmap = drawable?.toBitmap()
            }
            scaleBitmap(pinBitmap)?.let { scaled ->
                val descriptor = BitmapDescriptorFactory.fromBitmap(scaled)
                pinMarker = googleMap?.addMarker(MarkerOptions().apply {
                    icon(descriptor)
                    position(latLng)
                    anchor(0.5f, 0.5f)
                })
            }
        }
    }

    /**
     * Applies the paddings even when no fix exists. With a fix, it animates to that point at zoom
     * 12 and asks the view model to toggle the traffic layer.
     */
    private fun centerOnLastLocation() {
        googleMap?.setPadding(0, paddingTop, 0, paddingBottom)

        lastLatLng?.let { lng ->
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 12f))
            mapViewModel.toggleTrafficLayer()
        }
    }

    /**
     * Both points are needed. The bounds span the two points, and the animated fit keeps 80 dp
     * clear on each side.
     */
    private fun fitBounds(point1: LatLng?, point2: LatLng?) {
        googleMap?.setPadding(0, paddingTop, 0, paddingBottom)
        if (point1 != null && point2 != null) {
            val bounds = LatLngBounds.builder().include(point1).include(point2).build()
            if (mapReady) {
                val padding = dpToPx(this, 80)
                googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
                mapViewModel.toggleTrafficLayer()
            }
        }
    }

    private val bookingViewModel: BookingViewModel by activityViewModels()
    private val mapViewModel: MapViewModel by activityViewModels()
    /** The map state LocationUpdateCallback (kind 0) writes each fix to. */
    val viewModel: MapViewModel get() = mapViewModel
    private val mainViewModel: MainViewModel by activityViewModels()

    private var pendingList: List<Any>? = null

    private val polygons = mutableListOf<Polygon>()
    private val vehicleMarkers = mutableListOf<Marker>()
    private var clusterController: ClusterManager<*>? = null

    /**
     * Scales from an unscaled original by the current zoom bucket, without filtering. For example,
     * a 48×48 icon at zoom 15 gets scale 1.4 and becomes 67×67, because 67.2 is truncated. A null
     * or recycled input returns null, so callers skip that icon.
     */
    fun scaleBitmap(original: Bitmap?): Bitmap? {
        if (original == null || original.isRecycled) return null
        val scale = scaleForZoom(zoom)
        val width = (original.width * scale).toInt()
        val height = (original.height * scale).toInt()
        return original.scale(width, height, false)
    }

    /**
     * A null location does nothing. A changed position moves the camera only when the state is
     * centred; an unchanged position still refreshes the marker's bearing and accuracy.
     */
    private fun onLocationUpdate(
        location: Location?, shouldUpdateBounds: Boolean, point2: LatLng?
    ) {
        location?.let {
            val currentLatLng = LatLng(it.latitude, it.longitude)

            if (currentLatLng != lastLatLng) {
                lastLatLng?.let {
                    if (shouldUpdateBounds) {
                        // Stored before centerOnLastLocation because that method reads lastLatLng,
                        // so the camera goes to this new fix and not the previous one.
                        lastLatLng = currentLatLng
                        if (point2 == null) {
                            centerOnLastLocation()
                            animateCircleTo(currentLatLng)
                        } else {
                            fitBounds(point2, currentLatLng)
                        }
                    }
                } ?: run {
                    // First fix after start or after onStop: the camera goes to it at zoom 12
                    // whether or not the state is centred.
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12f))
                }
                lastLatLng = currentLatLng
                // Runs after lastLatLng is stored, in both branches, so the marker follows every
                // changed fix even when the camera does not.
                updateVehicleMarker(currentLatLng, location, point2)
            } else updateVehicleMarker(
                currentLatLng, location, point2
            )
        }
    }

    private fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
        polylines = emptyList()
    }

    private fun clearOverlays() {
        tileOverlay?.remove()
        overlayList = emptyList()
    }

    private fun clearClusters() {
        polygons.forEach { it.remove() }
        polygons.clear()
        vehicleMarkers.forEach { it.remove() }
        vehicleMarkers.clear()
        clusterController = null
    }

    private fun clearAccuracyCircle() {
        accuracyCircle?.remove()
        accuracyCircle = null
    }

    /**
     * Called by the MapView on zoom changes. Work happens only when the zoom crosses into another
     * scale bucket. For example, 13 to 14 both give 1.2 and return early, while 14 to 14.5 moves
     * to 1.4 and re-icons everything. Icons are always rescaled from the kept originals, so
     * repeated zooming does not compound the scale.
     */
    override fun onZoomChanged(zoom: Float) {
        this.zoom = zoom
        if (lastScale == scaleForZoom(this.zoom)) return
        lastScale = scaleForZoom(this.zoom)

        scaleBitmap(markerBitmap)?.let { scaled ->
            val descriptor = BitmapDescriptorFactory.fromBitmap(scaled)
            try {
                // Every marker in the list shares one descriptor. An IllegalArgumentException
                // thrown while setting icons is ignored.
                markers.forEach { it.setIcon(descriptor) }
            } catch (_: IllegalArgumentException) {
            }
        }

        scaleBitmap(vehicleBitmap)?.let { scaled ->
            try {
                vehicleMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(scaled))
            } catch (_: IllegalArgumentException) {
            }
        }

        scaleBitmap(pinBitmap)?.let { scaled ->
            try {
                pinMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(scaled))
            } catch (_: IllegalArgumentException) {
            }
        }
    }

    /**
     * The accuracy is stored before the branch so that both a newly created circle and the radius
     * animation use this fix's value.
     */
    private fun updateVehicleMarker(
        latLng: LatLng, location: Location, point2: LatLng?
    ) {
        val rotation = location.bearing
        circleRadius = location.accuracy.toDouble()
        vehicleMarker?.let { marker ->
            val typeEvaluator = TypeEvaluator<LatLng> { fraction, startValue, endValue ->
                endValue ?: return@TypeEvaluator startValue
                // Linear blend of the two coordinates. For example, halfway (fraction 0.5) from
                // (10, 20) to (12, 24) gives (11, 22).
                val lat = startValue.latitude + fraction * (endValue.latitude - startValue.latitude)
                val lng =
                    startValue.longitude + fraction * (endValue.longitude - startValue.longitude)
                LatLng(lat, lng)
            }
            // The animator finds the marker's position getter and setter by the name "position",
            // and each frame calls the setter with the blended point.
            val markerProperty = Property.of(
                Marker::class.java, LatLng::class.java, "position"
            )

            // The move takes 1000 ms and starts from wherever the marker currently sits. The turn
            // to the fix's bearing takes 500 ms.
            val animation = ObjectAnimator.ofObject(marker, markerProperty, typeEvaluator, latLng)
            animation.duration = 1000
            animation.start()

            val rotationTo = Property.of(
                Marker::class.java, Float::class.java, "rotation"
            )

            val rotationAnimation = ObjectAnimator.ofObject(
                marker, rotationTo,
                TypeEvaluator<Float> { fraction, startValue, endValue ->
                    startValue + fraction * (endValue - startValue)
                }, rotation
            )
            rotationAnimation.duration = 500
            rotationAnimation.start()

            // With a second point the camera fits two points, and the circle is left where it is.
            if (point2 == null) animateCircleTo(latLng)

        } ?: run {
            // The decoded original is kept for rescaling on zoom, and it is decoded again only
            // after onStop has recycled and cleared it.
            if (vehicleBitmap == null || vehicleBitmap?.isRecycled == true)
                vehicleBitmap = BitmapFactory.decodeResource(
                    requireContext().resources, R.drawable.ic_navigator
                )

            scaleBitmap(vehicleBitmap)?.let {
                vehicleMarker = googleMap?.addMarker(MarkerOptions().apply {
                    icon(BitmapDescriptorFactory.fromBitmap(it))
                    position(latLng)
                    anchor(0.5f, 0.5f)
                    rotation(location.bearing)
                })
            }
            // The circle's radius in metres is the fix's accuracy. If the map is not ready, this
            // stays null, and animateCircleTo then returns early.
            accuracyCircle = googleMap?.addCircle(
                CircleOptions().center(latLng).radius(circleRadius).strokeWidth(1f)
                    .strokeColor(ACCURACY_STROKE).fillColor(ACCURACY_FILL)
            )
        }
    }

    override fun onCameraMoveStarted(i: Int) {
        // Only user gestures count. Moves the app starts itself leave isCentered alone, while a
        // drag or pinch stops the camera from following later fixes.
        if (i == OnCameraMoveStartedListener.REASON_GESTURE) {
            mapViewModel.mutableState.update { it.copy(isCentered = false) }
            mapViewModel.mutableState.update { it.copy(isMoving = true, reason = i) }
        }
    }

    /**
     * Does nothing without a circle. The centre moves to the point in 1000 ms, and the radius
     * animates to circleRadius. Only the radius animator is kept, and it is cancelled on the next
     * call so two radius animations never overlap.
     */
    private fun animateCircleTo(latLng: LatLng) {
        if (accuracyCircle == null) return
        circleAnimator?.cancel()
        requireNotNull(accuracyCircle).run {
            ObjectAnimator.ofObject(
                this, Property.of(Circle::class.java, LatLng::class.java, "center"),
                TypeEvaluator<LatLng> { fraction, startValue, endValue ->
                    startValue ?: return@TypeEvaluator endValue
                    val lat =
                        startValue.latitude + fraction * (endValue!!.latitude - startValue.latitude)
                    val lng =
                        startValue.longitude + fraction * (endValue.longitude - startValue.longitude)
                    LatLng(lat, lng)
                }, latLng
            ).apply {
                duration = 1000
                start()
            }
        }

        circleAnimator = ObjectAnimator.ofObject(
            requireNotNull(accuracyCircle), Property.of(
                Circle::class.java, Double::class.java, "radius"
            ), TypeEvaluator<Double> { fraction, startValue, endValue ->
                startValue ?: return@TypeEvaluator endValue
                startValue!! + fraction * (endValue!! - startValue)
            }, circleRadius
        )
        circleAnimator?.run {
            duration = 1000
            start()
        }
    }

    /**
     * Does nothing unless the MapView exists. The map is handed to the MapView together with its
     * camera-move listener, pinch detector and zoom callback, and both this fragment and
     * MainViewModel are marked ready.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mapView?.let { map ->
            map.googleMap = googleMap
            googleMap.setOnCameraMoveListener(map)
            map.scaleGestureDetector = ScaleGestureDetector(map.context, ScaleListener(map, googleMap))
            map.setOnCameraZoomListener(this)

            this.googleMap = googleMap
            mapReady = true
            mainViewModel.mapReady = true

            googleMap.uiSettings.isMapToolbarEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.setOnCameraMoveStartedListener(this)
            // The map keeps one camera-idle listener: this one, which hands on to the map view's
            // zoom check.
            googleMap.setOnCameraIdleListener(this)
            googleMap.setOnMarkerClickListener(this)
            // The traffic layer starts from the stored preference and defaults to off.
            googleMap.isTrafficEnabled =
                mapViewModel.preferences.getBoolean("pref_real_time_traffic_enabled", false)

            if (themeManager.isDarkTheme(requireContext())) googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(), R.raw.map_dark
                )
            )
            else googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_light)
            )

            // The heat map is toggled only when both permissions are held, the fragment is resumed
            // and its view still exists.
            if (AppHelper.hasOverlayPermission(requireContext()) &&
                AppHelper.hasNotificationPermission(requireContext())
            ) {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    if (view != null) mapViewModel.toggleHeatMapVisibility()
                }
            }
            render(mapViewModel.uiState.value)
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning true consumes the tap, so the map does not centre on the marker or open an
        // info window.
        return true
    }

    override fun onCameraIdle() {
        // Passed on to the MapView first. Then the state is updated to show that the camera has
        // stopped, keeps its final position (null without a map), and drops any pending moveTo
        // target and move reason.
        mapView?.onCameraIdle()
        val position = googleMap?.cameraPosition
        mapViewModel.mutableState.update {
            it.copy(
                moveTo = null,
                isMoving = false,
                lastCameraPosition = position,
                reason = null
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout's root must be a MapView, or the cast throws. getMapAsync leads to onMapReady
        // later, not during this call.
        val view = inflater.inflate(R.layout.fragment_map, container, false) as MapView
        mapView = view
        mapView!!.onCreate(null)
        mapView!!.getMapAsync(this)
        return view
    }

    override fun onDestroy() {
        // Stops location tracking before the fragment and the map are torn down.
        locationObserver?.stopTracking()
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * The map style is set again on every start, so a theme change made while stopped shows when
     * the fragment returns.
     */
    override fun onStart() {
        super.onStart()
        mapView?.onStart()

        googleMap?.let {
            if (themeManager.isDarkTheme(requireContext())) it.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(), R.raw.map_dark
                )
            )
            else it.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_light)
            )
        }
    }

    override fun onStop() {
        // The view model's map state, overlays and selection are reset first, then the markers and
        // circle come off the map.
        mapViewModel.resetMapState()
        mapViewModel.hideMapOverlays()
        mapViewModel.clearSelection()

        vehicleMarker?.remove()
        pinMarker?.remove()
        accuracyCircle?.remove()

        vehicleMarker = null
        pinMarker = null
        accuracyCircle = null

        // The bitmaps are recycled and also set to null, so the next fix decodes fresh originals
        // instead of trying to scale recycled ones.
        vehicleBitmap?.recycle()
        vehicleBitmap = null
        pinBitmap?.recycle()
        pinBitmap = null
        markerBitmap?.recycle()
        markerBitmap = null

        // Clearing the last fix makes the next fix after restart jump the camera and create a new
        // vehicle marker and circle.
        lastLatLng = null
        super.onStop()
        mapView?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Location updates run while the view is started (LocationObserver follows its lifecycle).
        locationObserver?.updatesEnabled = true

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects for the view's whole life, stopped periods included, so render runs even
            // before the map exists and while the fragment is in the background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                mapViewModel.uiState.collect { render(it) }
            }
        }
    }

    /**
     * render hands the map and each state to this object, which draws the layers other than the
     * vehicle icon and accuracy circle.
     */
    private val stateOverlays = MapStateOverlays()

    /**
     * Brings the map state onto the map: the driver's fix moves the vehicle marker (and the camera
     * while centred), a recenter request centres it, and cabs, heat map, surge areas and radius
     * are drawn. Nothing is drawn before onMapReady, which runs it again.
     */
    private fun render(state: MapUiState) {
        // Stored before the location step, because the camera moves inside it read these values.
        paddingTop = state.topBottomPaddings.first
        paddingBottom = state.topBottomPaddings.second
        onLocationUpdate(state.lastDriverLocation, state.isCentered, null)
        // Runs after the location step, so it centres on the fix that was just stored.
        if (state.needRecenter) centerOnLastLocation()
        googleMap?.let { stateOverlays.draw(it, state) }
    }

    companion object {
        /**
         * The stroke and fill share one colour. The stroke uses alpha 120 of 255 and the fill
         * alpha 40, so the outline shows over a faint area.
         */
        private val ACCURACY_STROKE = Color.argb(120, 25, 118, 210)
        private val ACCURACY_FILL = Color.argb(40, 25, 118, 210)

        // Marker icon scale factor for the given camera zoom level
        private fun scaleForZoom(zoom: Float): Float = when {
            // Checked from the top with strict comparisons. Zoom 16.0 gets 1.4 and 16.01 gets 1.6;
            // any zoom of 12 or less keeps the original icon size.
            zoom > 20 -> 2.4f
            zoom > 18 -> 1.8f
            zoom > 16 -> 1.6f
            zoom > 14 -> 1.4f
            zoom > 12 -> 1.2f
            else -> 1.0f
        }
    }
}
