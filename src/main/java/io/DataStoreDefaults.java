/*
 * Exposes one static androidx.datastore.core.a_2 instance, named as the default corruption
 * handler.
 */
package io;

public abstract class DataStoreDefaults {
    public static final androidx.datastore.core.a_2 corruptionHandler = new androidx.datastore.core.a_2();
}
