/*
 * Handles a chart bar click by replacing the fragment's current popup pair. It dismisses whatever
 * pair the ChartFragment holds, inflates two fresh windows, shows them through ChartPopupHelper
 * and stores the new pair on the fragment.
 */
package com.evnevik.driver.feature.statistics.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evnevik.driver.R;

import kotlin.Pair;

/**
 * Shows a bar's two popups, the first label above the bars and the second below, and hands them
 * to the chart fragment, which dismisses them when it stops.
 */
public final class ChartCallbackImpl implements ChartCallback {
    public final ChartFragment fragment;

    public ChartCallbackImpl(ChartFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onChartClick(View anchor, Pair<String, String> labels, ChartView.PopupPos pos, int offset) {
        Pair<PopupWindow, PopupWindow> shown = fragment.getPopups();
        // The stored pair and each of its windows may be null, so each is checked before dismiss.
        // Without this, the previous bar's popups would stay on screen under the new ones.
        if (shown != null) {
            if (shown.getFirst() != null) shown.getFirst().dismiss();
            if (shown.getSecond() != null) shown.getSecond().dismiss();
        }
        PopupWindow above = popup(anchor);
        PopupWindow below = popup(anchor);
        // Only the first popup gets the caller's offset, and the second is always shown with
        // offset 0.
        ChartPopupHelper.INSTANCE.showPopup(above, anchor, labels.getFirst(), pos, true, offset);
        ChartPopupHelper.INSTANCE.showPopup(below, anchor, labels.getSecond(), pos, false, 0);
        fragment.setPopups(new Pair<>(above, below));
    }

    private static PopupWindow popup(View anchor) {
        // Inflating with a null parent gives the root no parent layout params, so the popup's size
        // comes only from the WRAP_CONTENT values below.
        View content = LayoutInflater.from(anchor.getContext()).inflate(R.layout.chart_popup, null);
        return new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
