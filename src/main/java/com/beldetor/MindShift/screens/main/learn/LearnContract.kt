/*
 * Declares the two halves of the learn-list screen: the view renders articles and navigates, while
 * the presenter receives taps and decides where they lead.
 */
package com.beldetor.MindShift.screens.main.learn

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.LearnArticle

interface LearnContract {

    interface View : BaseView<Presenter> {

        fun setupList(items: List<LearnArticle>)

        fun navigateToDetails(article: LearnArticle)
    }

    interface Presenter : BasePresenter {

        fun onArticleClicked(article: LearnArticle)
    }
}
