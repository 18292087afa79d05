package com.evnevik.driver.feature.statistics.ui;

/**
 * Marker type for chart callbacks.
 */
public interface ChartCallback {
}
