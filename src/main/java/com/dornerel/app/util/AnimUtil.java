/*
 * Builds a rotation for spinning a loading icon that never stops.
 */
package com.dornerel.app.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The endless spin of a loading icon.
 */
public class AnimUtil {
    public static RotateAnimation getRotateAnimation() {
        // The pivot is at half the view's own width and height, so the icon turns about its
        // centre. It makes one even, linear turn each second.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
