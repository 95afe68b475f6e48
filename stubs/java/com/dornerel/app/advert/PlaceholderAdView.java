package com.dornerel.app.advert;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's view (the ad service is not rebuilt): a plain block that says
 * "广告" where an ad would show.
 */
public class PlaceholderAdView extends TextView {
    public PlaceholderAdView(Context context) {
        super(context);
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(20);
        setBackgroundColor(Color.rgb(0x5b, 0x8d, 0xb8));
    }
}
