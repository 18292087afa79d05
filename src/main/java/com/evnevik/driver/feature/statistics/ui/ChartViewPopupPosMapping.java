/*
 * Maps ChartView.PopupPos ordinals to switch case numbers, START to 1, CENTER to 2 and END to 3,
 * so a switch on the enum can index this array.
 */
package com.evnevik.driver.feature.statistics.ui;

public abstract class ChartViewPopupPosMapping {
    public static final int[] $SwitchMap$com$evnevik$driver$feature$statistics$ui$ChartView$PopupPos;

    static {
        int[] iArr = new int[ChartView.PopupPos.values().length];
        // Each store is guarded so that a NoSuchFieldError leaves that slot at 0 instead of
        // failing class initialisation.
        try {
            iArr[ChartView.PopupPos.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ChartView.PopupPos.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ChartView.PopupPos.END.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evnevik$driver$feature$statistics$ui$ChartView$PopupPos = iArr;
    }
}
