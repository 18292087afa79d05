package bindings

import android.view.View

/** View binding of layout activity_main (kind 6 of the merged bindings): root, bottomNavigation, customGMap. */
class StateBinding(val root: View, val bottomNavigation: View, val customGMap: View, val kind: Int)
