/*
 * Builds a table once, at class load, that maps each DataCenter ordinal to a fixed branch number
 * from 1 to 6, so switch code indexed by it still branches the same way if the enum's constants
 * are reordered.
 */
package compat;

import com.moengage.core.DataCenter;

// Maps DataCenter ordinals to switch case indices
public abstract class DataCenterSwitchMap {
    public static final int[] $SwitchMap$com$moengage$core$DataCenter;

    static {
        // Sized by values().length, so any constant not listed below keeps the default 0.
        int[] map = new int[DataCenter.values().length];
        map[DataCenter.DATA_CENTER_1.ordinal()] = 1;
        map[DataCenter.DATA_CENTER_2.ordinal()] = 2;
        map[DataCenter.DATA_CENTER_3.ordinal()] = 3;
        map[DataCenter.DATA_CENTER_4.ordinal()] = 4;
        map[DataCenter.DATA_CENTER_5.ordinal()] = 5;
        map[DataCenter.DATA_CENTER_100.ordinal()] = 6;
        $SwitchMap$com$moengage$core$DataCenter = map;
    }
}
