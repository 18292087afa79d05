/*
 * Holds one mutable HashMap of values, with no accessors or logic.
 */
package inapp.campaign;

import java.util.HashMap;

public final class PropertyStore {
    public HashMap values;
}
