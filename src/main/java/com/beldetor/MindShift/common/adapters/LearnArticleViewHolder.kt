/*
 * Builds and fills one learn-article row for a RecyclerView. inflate creates the holder from
 * list_item_learn_article. bind puts an article's title and background gradient on titleTv and
 * passes clicks on the whole row back to the caller.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnArticle

import kotlinx.android.synthetic.main.list_item_learn_article.view.*

class LearnArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Runs inside with(itemView), so the synthetic titleTv and context resolve against this row.
    // Binding a recycled row again replaces its old click listener.
    fun bind(article: LearnArticle, listener: (LearnArticle) -> Unit) = with(itemView) {
        titleTv.text = article.title
        titleTv.background = context.getDrawable(article.getBackgroundGradient())
        setOnClickListener { listener(article) }
    }

    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): LearnArticleViewHolder =
            LearnArticleViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_learn_article,
                    root,
                    attachToRoot
                )
            )
    }
}
