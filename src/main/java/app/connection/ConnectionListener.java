/*
 * Callback told when a connection is made, and when it is suspended with an integer cause.
 */
package app.connection;

public interface ConnectionListener {
    void onConnected();

    void onConnectionSuspended(int cause);
}
