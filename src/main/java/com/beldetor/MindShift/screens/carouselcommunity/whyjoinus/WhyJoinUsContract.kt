/*
 * Pairs the why-join-us page's view, which draws page dots and wires its next button, with a
 * presenter.
 */
package com.beldetor.MindShift.screens.carouselcommunity.whyjoinus

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface WhyJoinUsContract {

    interface View : BaseView<Presenter> {
        fun addDots()
        fun setNextBtnListener()
    }

    interface Presenter : BasePresenter
}
