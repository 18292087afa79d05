/*
 * Maps ChartView.DateRange ordinals to switch case numbers, MONTHS to 1 and DAYS to 2, and any
 * other constant keeps 0.
 */
package com.evnevik.driver.feature.statistics.ui;

public abstract class ChartViewDateRangeMapping {
    public static final int[] $SwitchMap$com$evnevik$driver$feature$statistics$ui$ChartView$DateRange;

    static {
        int[] iArr = new int[ChartView.DateRange.values().length];
        // A NoSuchFieldError for a constant absent at run time is swallowed, leaving that slot at
        // 0.
        try {
            iArr[ChartView.DateRange.MONTHS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ChartView.DateRange.DAYS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evnevik$driver$feature$statistics$ui$ChartView$DateRange = iArr;
    }
}
