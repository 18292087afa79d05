/*
 * Holds a handler in a shared instance that is built at class load from a new handler and the main
 * looper; only the handler is kept, and the looper argument is dropped.
 */
package app.connection;

import android.os.Looper;

public final class LocationPriority {
    public static final LocationPriority INSTANCE;
    public final G5.a_2 handler;

    static {
        G5.a_2 defaultHandler = new G5.a_2();
        Looper mainLooper = Looper.getMainLooper();
        INSTANCE = new LocationPriority(defaultHandler, mainLooper);
    }

    public LocationPriority(G5.a_2 handler, Looper looper) {
        this.handler = handler;
    }
}
