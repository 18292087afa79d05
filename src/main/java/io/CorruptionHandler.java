/*
 * Handles a DataStore CorruptionException and returns the handler's result as an Object.
 */
package io;

import androidx.datastore.core.CorruptionException;

public interface CorruptionHandler {
    Object handleCorruption(CorruptionException corruptionException);
}
