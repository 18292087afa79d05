/*
 * Immutable event carrying the destination to navigate to.
 */
package app.navigation

import destinations.Destination

data class NavigateTo(val destination: Destination)
