/*
 * One laid-out page and its lines; showAd places the first AdLine's ad view in the given
 * container, and hideAd empties it.
 */
package com.dornerel.app.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TxtPage {

    int position;
    String title;
    int titleLines;
    List<Line> lines;
    boolean isAdPage = false;

    // 只显示页面中第一个广告行
    public void showAd(View flAd, int offsetY, int marginTop, int marginBottom) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i) instanceof AdLine) {
                ((AdLine) lines.get(i)).showAd((ViewGroup) flAd, offsetY, marginTop, marginBottom);
                break;
            }
        }
    }

    public void hideAd(View flAd) {
        // The container must be a ViewGroup, as in showAd, or this cast throws ClassCastException.
        if (((ViewGroup) flAd).getChildCount() != 0) {
            ((ViewGroup) flAd).removeAllViews();
        }
    }
}
