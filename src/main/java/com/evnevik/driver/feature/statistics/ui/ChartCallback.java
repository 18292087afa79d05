package com.evnevik.driver.feature.statistics.ui;

import android.view.View;

import kotlin.Pair;

/**
 * Receives chart bar clicks with the two popup labels of the bar.
 */
public interface ChartCallback {
    void onChartClick(View anchor, Pair<String, String> labels, ChartView.PopupPos pos, int offset);
}
