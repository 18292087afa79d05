/*
 * Extension properties that give code holding only an AppCompatActivity its view models and nav
 * controller. Each view-model read builds a throwaway ViewModelProvider on the activity. The
 * provider returns the instance already held in the activity's ViewModelStore and creates one only
 * on first request.
 */
package app.receiver

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel

// What the in-app push receiver (kind 1) acts on in its host activity: the activity-scoped view
// models (the same instances the main activity's `by viewModels()` gives) and the nav controller
// of the activity's NavHostFragment.

internal val AppCompatActivity.bookingViewModel: BookingViewModel
    get() = ViewModelProvider(this)[BookingViewModel::class.java]

internal val AppCompatActivity.mapViewModel: MapViewModel
    get() = ViewModelProvider(this)[MapViewModel::class.java]

internal val AppCompatActivity.mainViewModel: MainViewModel
    get() = ViewModelProvider(this)[MainViewModel::class.java]

/**
 * Looks only at the activity's top-level fragments and returns null when no NavHostFragment has
 * been added yet.
 */
internal val AppCompatActivity.navController: NavController?
    get() = supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()?.navController
