/*
 * Class initialization creates a set backed by a WeakHashMap, whose entries drop out once their
 * keys are otherwise unreachable.
 */
package app.connection;

import java.util.Collections;
import java.util.WeakHashMap;

public abstract class WeakSets {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }
}
