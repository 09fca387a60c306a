/*
 * Lists learn articles with a single row type. Each row is inflated as a LearnArticleViewHolder
 * and bound with the article at its position and the listener given at construction.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.LearnArticle

class LearnArticleAdapter(private val articles: List<LearnArticle>, private val listener: (LearnArticle) -> Unit): RecyclerView.Adapter<LearnArticleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnArticleViewHolder {
        return LearnArticleViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun onBindViewHolder(holder: LearnArticleViewHolder, position: Int) {
        // onBindViewHolder returns Unit, so bind must return Unit too, and returning its result is
        // the same as just calling it.
        return holder.bind(articles[position], listener)
    }
}
