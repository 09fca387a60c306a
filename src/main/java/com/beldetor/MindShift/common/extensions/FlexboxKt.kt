/*
 * Fills a FlexboxLayout with one inflated view per tag, setting each view's label to the tag's
 * localized text.
 */
package com.beldetor.MindShift.common.extensions

import android.view.LayoutInflater
import android.widget.TextView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.PostTag
import com.google.android.flexbox.FlexboxLayout

fun FlexboxLayout.displayTags(postTags: List<PostTag>) {
    // Clearing first means repeated calls replace the tags instead of appending to them.
    this.removeAllViews()

    val inflater = LayoutInflater.from(this.context)

    postTags.forEach {
        // Each tag supplies its own layout, which must contain a TextView with id txt_label.
        val view = inflater.inflate(it.layout, null)
        val txtLabel =
            view.findViewById<TextView>(R.id.txt_label)

        txtLabel.text = it.localizedLabel

        this.addView(view)
    }
}
