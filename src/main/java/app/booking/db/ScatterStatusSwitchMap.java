package app.booking.db;

/**
 * Holds no members; scatter status mapping is done by CancelTripDialogBinding.
 */
public abstract class ScatterStatusSwitchMap {
}
