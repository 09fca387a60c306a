/*
 * Logs one analytics view for the article when built, then on each subscribe sets up the back
 * button and shows the article's learnMore items.
 */
package com.beldetor.MindShift.screens.main.learn.details

import com.beldetor.MindShift.data.models.local.LearnArticle
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository

class LearnDetailsPresenter(
    private val view: LearnDetailsContract.View,
    private val article: LearnArticle,
    analyticsRepository: AnalyticsRepository
) : LearnDetailsContract.Presenter {

    init {
        view.presenter = this

        analyticsRepository.learnArticleViewed(article)
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupList(article.learnMore)
    }

    override fun unsubscribe() {
        // Clears the view's disposables, which disposes any subscriptions added to them but leaves
        // the container usable for later additions.
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }
}
