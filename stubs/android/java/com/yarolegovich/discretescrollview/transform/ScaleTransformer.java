// Small local stand-in for DiscreteScrollView's ScaleTransformer (com.yarolegovich.discretescrollview),
// written for this project from the app's calls; not the library's code.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Scales the centred item to the maximum scale and its neighbours down to the minimum one. */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private static final float MIN_SCALE = 0.8f;
    private float maxScale = 1f;

    @Override
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = MIN_SCALE + (maxScale - MIN_SCALE) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
