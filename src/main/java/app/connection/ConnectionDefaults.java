/*
 * Holds one shared LocationSettings instance, created once when the interface is initialized.
 */
package app.connection;

public interface ConnectionDefaults {
    public static final LocationSettings DEFAULT = new LocationSettings();
}
