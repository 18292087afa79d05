/*
 * Sends bottom-navigation selections to the main activity's nav controller.
 */
package navigation

import android.view.MenuItem
import androidx.navigation.ui.NavigationUI
import com.evnevik.driver.feature.main.ui.MainActivity
import com.google.android.material.navigation.NavigationBarView

/** Kind 7: a bottom navigation item opens the destination of the same id. */
class NavItemSelectionListener(private val activity: MainActivity, private val kind: Int) :
    NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // While the activity has no nav controller, the selection is refused and the item stays
        // unselected.
        val navController = activity.navController ?: return false
        // Navigates to the destination whose id matches the menu item and reports whether that
        // succeeded.
        return NavigationUI.onNavDestinationSelected(item, navController)
    }
}
