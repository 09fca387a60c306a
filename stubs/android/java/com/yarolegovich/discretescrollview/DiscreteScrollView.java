// Small local stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), written for this
// project from the app's calls; not the library's code.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that lays its items out in one row (or column), always comes to rest with one
 * item centred, reports that item as the current one and lets a transformer restyle the items by
 * their distance from the centre.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        /** Called when another item has come to rest in the centre, and on the first layout. */
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private DSVOrientation orientation = DSVOrientation.HORIZONTAL;
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int offscreenItems;
    private boolean slideOnFling;
    private int slideOnFlingThreshold;
    private int currentItem = NO_POSITION;
    private int pendingItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView rv, State state, int position) {
                CentringScroller scroller = new CentringScroller();
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }

            @Override
            protected void calculateExtraLayoutSpace(@NonNull State state, @NonNull int[] extra) {
                extra[0] = extra[1] = offscreenItems * itemSize();
            }
        };
        // Callers can still swap in another layout manager with setLayoutManager, whereas the
        // library's DiscreteScrollView rejects any but its own with an exception.
        setLayoutManager(layoutManager);
        addItemDecoration(new EdgeDecoration());
        new CentringSnapHelper().attachToRecyclerView(this);
    }

    public DSVOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(DSVOrientation orientation) {
        this.orientation = orientation;
        layoutManager.setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
    }

    public int getItemTransitionTimeMillis() {
        return itemTransitionTimeMillis;
    }

    /** The time a smooth scroll takes per item it passes. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public DiscreteScrollItemTransformer getItemTransformer() {
        return itemTransformer;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    /** How many items are laid out beyond each visible end. */
    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    /** Off: a fling moves one item. On: a fling at or above the threshold may pass several. */
    public void setSlideOnFling(boolean slide) {
        slideOnFling = slide;
    }

    /** Fling velocity, in pixels per second, per item a sliding fling passes. */
    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<ViewHolder> listener) {
        itemChangedListeners.add(listener);
    }

    /** The adapter position of the centred item, NO_POSITION before the first layout. */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        currentItem = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    public void swapAdapter(@Nullable Adapter adapter, boolean removeAndRecycleExistingViews) {
        currentItem = NO_POSITION;
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
    }

    /** Jumps to the item and centres it once it is laid out. */
    @Override
    public void scrollToPosition(int position) {
        pendingItem = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingItem != NO_POSITION) {
            View target = layoutManager.findViewByPosition(pendingItem);
            if (target != null) {
                pendingItem = NO_POSITION;
                int distance = distanceToCentre(target);
                scrollBy(isHorizontal() ? distance : 0, isHorizontal() ? 0 : distance);
            }
        }
        transformItems();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private boolean isHorizontal() {
        return orientation == DSVOrientation.HORIZONTAL;
    }

    private int itemSize() {
        View child = getChildAt(0);
        return child == null ? 0 : isHorizontal() ? child.getWidth() : child.getHeight();
    }

    /** How far the view's centre lies past the centre of the list, in pixels. */
    private int distanceToCentre(View child) {
        int childCentre = isHorizontal() ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
        int centre = isHorizontal()
                ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        return childCentre - centre;
    }

    @Nullable
    private View closestToCentre() {
        View closest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (closest == null || Math.abs(distanceToCentre(child)) < Math.abs(distanceToCentre(closest))) {
                closest = child;
            }
        }
        return closest;
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = isHorizontal() ? child.getWidth() : child.getHeight();
            itemTransformer.transformItem(child, size == 0 ? 0f : distanceToCentre(child) / (float) size);
        }
    }

    private void updateCurrentItem() {
        View centred = closestToCentre();
        if (centred == null) return;
        int position = getChildAdapterPosition(centred);
        if (position == NO_POSITION || position == currentItem) return;
        currentItem = position;
        ViewHolder holder = getChildViewHolder(centred);
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    /** Scrolls until its target is centred, taking itemTransitionTimeMillis per item. */
    private class CentringScroller extends LinearSmoothScroller {
        CentringScroller() {
            super(getContext());
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            int size = itemSize();
            return size == 0 ? super.calculateSpeedPerPixel(displayMetrics) : itemTransitionTimeMillis / (float) size;
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            return isHorizontal() ? -distanceToCentre(view) : 0;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return isHorizontal() ? 0 : -distanceToCentre(view);
        }
    }

    /** Brings the item nearest the centre to rest in the centre; a fling moves to a neighbour. */
    private class CentringSnapHelper extends SnapHelper {
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager lm, @NonNull View view) {
            int distance = distanceToCentre(view);
            return isHorizontal() ? new int[]{distance, 0} : new int[]{0, distance};
        }

        @Override
        public View findSnapView(LayoutManager lm) {
            return closestToCentre();
        }

        @Override
        public int findTargetSnapPosition(LayoutManager lm, int velocityX, int velocityY) {
            View centred = closestToCentre();
            if (centred == null) return NO_POSITION;
            int velocity = isHorizontal() ? velocityX : velocityY;
            // The threshold starts at 0 in this stub, so with slideOnFling on and no threshold
            // set, a fling of 3000 px/s asks for 3000 items and, in any list of up to 3000 items,
            // is clamped to the first or last one; the library starts with a nonzero threshold.
            int items = slideOnFling ? Math.max(1, Math.abs(velocity) / Math.max(1, slideOnFlingThreshold)) : 1;
            int target = lm.getPosition(centred) + (velocity > 0 ? items : -items);
            return Math.max(0, Math.min(lm.getItemCount() - 1, target));
        }

        @Override
        protected SmoothScroller createScroller(LayoutManager lm) {
            return new CentringScroller();
        }
    }

    /** Gives the first and last items room to reach the centre. */
    private class EdgeDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            boolean first = position == 0;
            boolean last = position == state.getItemCount() - 1;
            if (!first && !last) return;
            int space = isHorizontal()
                    ? parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    : parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            int edge = Math.max(0, (space - measure(view, space)) / 2);
            if (isHorizontal()) {
                outRect.left = first ? edge : 0;
                outRect.right = last ? edge : 0;
            } else {
                outRect.top = first ? edge : 0;
                outRect.bottom = last ? edge : 0;
            }
        }

        private int measure(View view, int space) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int size = isHorizontal() ? lp.width : lp.height;
            if (size == ViewGroup.LayoutParams.MATCH_PARENT) return space;
            if (size >= 0) return size;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            return isHorizontal() ? view.getMeasuredWidth() : view.getMeasuredHeight();
        }
    }
}
