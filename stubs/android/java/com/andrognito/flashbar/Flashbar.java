// Small local stand-in for Flashbar (com.andrognito.flashbar), written for this project from the
// app's calls; not the library's code.
package com.andrognito.flashbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.andrognito.flashbar.anim.FlashAnimBarBuilder;
import com.andrognito.flashbar.anim.FlashAnimIconBuilder;

/**
 * A message bar shown over the activity's content at its top or bottom, with an optional title,
 * icon and dimming overlay, which dismisses itself after its duration.
 */
public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    public enum DismissEvent { TIMEOUT, MANUAL }

    public interface OnBarDismissListener {
        void onDismissing(Flashbar bar, boolean isSwiped);

        void onDismissProgress(Flashbar bar, float progress);

        void onDismissed(Flashbar bar, DismissEvent event);
    }

    private final Builder builder;
    private FrameLayout container;
    private Animator iconAnimator;
    private boolean dismissing;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss(DismissEvent.TIMEOUT);
        }
    };

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    /** Adds the bar over the activity's content; it leaves after the duration, if one was set. */
    public void show() {
        if (container != null) return;
        Activity activity = builder.activity;
        container = new FrameLayout(activity);
        if (builder.overlay) {
            container.setBackgroundColor(0x80000000);
            // A clickable overlay takes the touches meant for the screen beneath.
            container.setClickable(builder.overlayBlockable);
        }
        View bar = buildBar();
        container.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.gravity == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.enterAnimation != null) {
            builder.enterAnimation.build(bar, true).start();
        }
        if (builder.duration > 0) {
            container.postDelayed(timeout, builder.duration);
        }
    }

    public void dismiss() {
        dismiss(DismissEvent.MANUAL);
    }

    private void dismiss(final DismissEvent event) {
        if (container == null || dismissing) return;
        dismissing = true;
        container.removeCallbacks(timeout);
        if (builder.dismissListener != null) {
            // isSwiped is always false in this stub, which has no swipe-to-dismiss, unlike the
            // library, whose bar can be swiped away when swiping is enabled and then reports true.
            builder.dismissListener.onDismissing(this, false);
        }
        if (builder.exitAnimation == null) {
            finishDismiss(event);
            return;
        }
        ValueAnimator exit = builder.exitAnimation.build(container.getChildAt(0), false);
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishDismiss(event);
            }
        });
        if (builder.dismissListener != null) {
            exit.addUpdateListener(a -> builder.dismissListener.onDismissProgress(this, a.getAnimatedFraction()));
        }
        exit.start();
    }

    private void finishDismiss(DismissEvent event) {
        if (iconAnimator != null) iconAnimator.cancel();
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) parent.removeView(container);
        container = null;
        dismissing = false;
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismissed(this, event);
        }
    }

    private View buildBar() {
        Activity activity = builder.activity;
        int pad = dp(16);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(builder.backgroundColor);
        bar.setClickable(true);

        if (builder.showIcon && builder.icon != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(builder.icon);
            if (builder.iconColorFilter != null) {
                icon.setColorFilter(builder.iconColorFilter, PorterDuff.Mode.SRC_IN);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
            lp.setMarginEnd(pad);
            bar.addView(icon, lp);
            if (builder.iconAnimation != null) {
                iconAnimator = builder.iconAnimation.build(icon);
                iconAnimator.start();
            }
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        bar.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (builder.title != null) {
            TextView title = new TextView(activity);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            if (builder.titleAppearance != 0) TextViewCompat.setTextAppearance(title, builder.titleAppearance);
            if (builder.titleColor != null) title.setTextColor(builder.titleColor);
            title.setText(builder.title);
            texts.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(activity);
            message.setTextColor(builder.messageColor);
            message.setText(builder.message);
            texts.addView(message);
        }
        return bar;
    }

    private int dp(int value) {
        return Math.round(value * builder.activity.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private long duration = -1L;
        private String title;
        private Integer titleColor;
        @StyleRes private int titleAppearance;
        private String message;
        private int messageColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;
        private boolean showIcon;
        @DrawableRes private int icon;
        private Integer iconColorFilter;
        private FlashAnimIconBuilder iconAnimation;
        private FlashAnimBarBuilder enterAnimation;
        private FlashAnimBarBuilder exitAnimation;
        private boolean overlay;
        private boolean overlayBlockable;
        private OnBarDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Milliseconds until the bar dismisses itself; without it the bar stays. */
        public Builder duration(long millis) {
            duration = millis;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColorRes(@ColorRes int color) {
            titleColor = ContextCompat.getColor(activity, color);
            return this;
        }

        public Builder titleAppearance(@StyleRes int style) {
            titleAppearance = style;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder messageColorRes(@ColorRes int color) {
            messageColor = ContextCompat.getColor(activity, color);
            return this;
        }

        public Builder backgroundColorRes(@ColorRes int color) {
            backgroundColor = ContextCompat.getColor(activity, color);
            return this;
        }

        public Builder showIcon() {
            showIcon = true;
            return this;
        }

        public Builder icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public Builder iconColorFilterRes(@ColorRes int color) {
            iconColorFilter = ContextCompat.getColor(activity, color);
            return this;
        }

        public Builder iconAnimation(FlashAnimIconBuilder animation) {
            iconAnimation = animation;
            return this;
        }

        public Builder enterAnimation(FlashAnimBarBuilder animation) {
            enterAnimation = animation;
            return this;
        }

        public Builder exitAnimation(FlashAnimBarBuilder animation) {
            exitAnimation = animation;
            return this;
        }

        /** Dims the screen beneath the bar while it shows. */
        public Builder showOverlay() {
            overlay = true;
            return this;
        }

        /** Makes the overlay take the touches meant for the screen beneath. */
        public Builder overlayBlockable() {
            overlayBlockable = true;
            return this;
        }

        public Builder barDismissListener(OnBarDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
