// Small local stand-in for Flashbar's FlashAnimIconBuilder (com.andrognito.flashbar), written for this
// project from the app's calls; not the library's code.
package com.andrognito.flashbar.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A repeating animation of the bar's icon while the bar shows: pulsing and/or fading. */
public class FlashAnimIconBuilder extends BaseFlashAnimBuilder<FlashAnimIconBuilder> {
    private boolean pulse;

    FlashAnimIconBuilder(Context context) {
        super(context);
    }

    public FlashAnimIconBuilder pulse() {
        pulse = true;
        return this;
    }

    public Animator build(View icon) {
        List<PropertyValuesHolder> values = new ArrayList<>();
        if (pulse) {
            values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f));
            values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f));
        }
        if (alpha) {
            values.add(PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.5f));
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(icon, values.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }
}
