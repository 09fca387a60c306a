// Small local stand-in for Flashbar's animation builders (com.andrognito.flashbar), written for this
// project from the app's calls; not the library's code.
package com.andrognito.flashbar.anim;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

/** What the bar and icon animation builders share: duration, fading and the interpolator. */
public abstract class BaseFlashAnimBuilder<T extends BaseFlashAnimBuilder<T>> {
    protected final Context context;
    protected long duration = 500L;
    protected boolean alpha;
    protected TimeInterpolator interpolator = new LinearInterpolator();

    BaseFlashAnimBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T duration(long millis) {
        duration = millis;
        return self();
    }

    public T alpha() {
        alpha = true;
        return self();
    }

    public T accelerate() {
        interpolator = new AccelerateInterpolator();
        return self();
    }
}
