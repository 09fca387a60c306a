// Small local stand-in for Flashbar's FlashAnimBarBuilder (com.andrognito.flashbar), written for this
// project from the app's calls; not the library's code.
package com.andrognito.flashbar.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/** How a bar enters or leaves: fading and/or sliding from one side. */
public class FlashAnimBarBuilder extends BaseFlashAnimBuilder<FlashAnimBarBuilder> {
    /** -1 for the left side, 1 for the right side, 0 for no slide. */
    private int slideSide;

    FlashAnimBarBuilder(Context context) {
        super(context);
    }

    public FlashAnimBarBuilder slideFromLeft() {
        slideSide = -1;
        return this;
    }

    public FlashAnimBarBuilder slideFromRight() {
        slideSide = 1;
        return this;
    }

    public FlashAnimBarBuilder overshoot() {
        interpolator = new OvershootInterpolator();
        return this;
    }

    /** Entering goes from the hidden state to the shown one, leaving the other way round. */
    public ValueAnimator build(final View bar, final boolean entering) {
        final float away = slideSide * (float) context.getResources().getDisplayMetrics().widthPixels;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            float shown = entering ? value : 1f - value;
            if (alpha) bar.setAlpha(Math.max(0f, Math.min(1f, shown)));
            if (slideSide != 0) bar.setTranslationX((1f - shown) * away);
        });
        return animator;
    }
}
