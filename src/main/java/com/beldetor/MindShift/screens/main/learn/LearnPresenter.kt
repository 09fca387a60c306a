/*
 * Holds the article list given at construction and hands it to the view on each subscribe, passing
 * taps straight through to navigation.
 */
package com.beldetor.MindShift.screens.main.learn

import com.beldetor.MindShift.data.models.local.LearnArticle

class LearnPresenter(private val view: LearnContract.View,
                     private val articles: List<LearnArticle>): LearnContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupList(articles)
    }

    override fun unsubscribe() {}

    override fun onArticleClicked(article: LearnArticle) {
        view.navigateToDetails(article)
    }
}
