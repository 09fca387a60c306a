// Small local stand-in for Flashbar's FlashAnim (com.andrognito.flashbar), written for this project
// from the app's calls; not the library's code.
package com.andrognito.flashbar.anim;

import android.content.Context;

/** Starts an animation builder for a Flashbar's bar or icon. */
public class FlashAnim {
    private final Context context;

    private FlashAnim(Context context) {
        this.context = context;
    }

    public static FlashAnim with(Context context) {
        return new FlashAnim(context);
    }

    public FlashAnimBarBuilder animateBar() {
        return new FlashAnimBarBuilder(context);
    }

    public FlashAnimIconBuilder animateIcon() {
        return new FlashAnimIconBuilder(context);
    }
}
