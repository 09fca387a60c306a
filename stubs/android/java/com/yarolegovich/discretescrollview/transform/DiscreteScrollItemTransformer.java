// Small local stand-in for DiscreteScrollView's item transformer (com.yarolegovich.discretescrollview),
// written for this project from the app's calls; not the library's code.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Changes an item's look by its distance from the centre of the list. */
public interface DiscreteScrollItemTransformer {
    /**
     * @param position the item's offset from the centre in item sizes: 0 when centred, -1 for the
     *                 item before, 1 for the item after, fractions while scrolling
     */
    void transformItem(View item, float position);
}
