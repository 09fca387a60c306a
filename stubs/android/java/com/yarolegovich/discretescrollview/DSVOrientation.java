// Small local stand-in for DiscreteScrollView's DSVOrientation (com.yarolegovich.discretescrollview),
// written for this project from the app's calls; not the library's code.
package com.yarolegovich.discretescrollview;

/** The direction in which a DiscreteScrollView lays out and scrolls its items. */
public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
