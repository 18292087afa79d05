package com.evnevik.driver.feature.statistics.ui;

/**
 * Holds the chart fragment so chart events can reach it.
 */
public final class ChartCallbackImpl implements ChartCallback {
    public final ChartFragment fragment;

    public ChartCallbackImpl(ChartFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
