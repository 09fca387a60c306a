/*
 * Shows a link entry as one tappable line of text. bind wraps the item's url and content in an
 * HTML anchor, parses it into styled text and enables link clicks on linkTv.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import kotlinx.android.synthetic.main.list_item_learn_more_link.view.*

class LearnMoreLinkViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {

    override fun bind(item: LearnMoreItem) = with(itemView) {
        // Both values go into the markup unchanged. For example, url "a" and content "b" give <a
        // href="a">b</a>, and any HTML inside content is parsed as markup too.
        val anchorTag = String.format("<a href=\"%s\">%s</a>",item.url, item.content)
        // API 24 and above use the overload that takes flags. Older releases fall back to the
        // single-argument form, which is deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            linkTv.text = Html.fromHtml(anchorTag, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
        } else {
            @Suppress("DEPRECATION")
            linkTv.text = Html.fromHtml(anchorTag)
        }
        // Without LinkMovementMethod the anchor is drawn as link text, but tapping it does
        // nothing.
        linkTv.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreLinkViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_link, root, attachToRoot)
            return LearnMoreLinkViewHolder(view)
        }
    }
}
