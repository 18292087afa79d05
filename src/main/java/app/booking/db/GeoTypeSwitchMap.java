/*
 * Declares an abstract class in the package that has no members.
 */
package app.booking.db;

public abstract class GeoTypeSwitchMap {
}
