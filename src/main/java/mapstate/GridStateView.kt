package mapstate

/**
 * The map's mode: what the map screen is showing the driver for. Its instances are the single
 * objects map.ClearRouteState ("Home"), map.BookingRouteState ("Booking") and
 * map.ResetMapState ("ChangeDestination"); MapUiState.state holds the current one.
 * Not sealed only because those three are Java classes in another package.
 */
abstract class GridStateView
