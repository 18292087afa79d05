/*
 * Declares what a client connection exposes: connecting with a reason string, disconnecting,
 * checking availability, reporting connecting or connected state, and exposing scopes, features,
 * endpoint package name and minimum APK version.
 */
package app.connection;

import com.google.android.gms.common.Feature;

import java.util.Set;

public interface ClientConnection {
    Feature[] getAvailableFeatures();

    String getEndpointPackageName();

    int getMinApkVersion();

    void getRemoteService(H5.g_2 serviceAccessor, Set scopes);

    Set getScopes();

    boolean isConnected();

    boolean isConnecting();

    boolean requiresAccountPermission();

    void setServiceBroker(H5.d_2 broker);

    void connect(String reason);

    void disconnect();

    void checkAvailability();

    void setConnectionCallbacks(app.bridge.ChartPopupListener callbacks);
}
