/*
 * Declares the view and presenter roles for the share-something screen: the presenter fetches
 * guidelines, and the view shows progress and displays them.
 */
package com.beldetor.MindShift.screens.createposts.sharesomething

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

/**
 * Specifies the contract between the view and the presenter.
 */
interface ShareSomethingContract {

    interface View: BaseView<Presenter> {
        fun showProgress()
        fun hideProgress()
        fun displayGuidelines(content: String)
    }

    interface Presenter: BasePresenter {
        fun fetchGuidelines()
    }
}
