/*
 * Declares the two sides of the community guidelines screen. The view offers setup hooks,
 * progress, text rendering and navigation. The presenter adds only nickname registration to the
 * base presenter's subscribe and unsubscribe.
 */
package com.beldetor.MindShift.screens.carouselcommunity.guidlines

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.GuidelineCommunity

interface GuidelinesContract
{
    interface View : BaseView<Presenter>
    {
        fun showProgress()
        fun hideProgress()

        fun setAgreeCheckboxListener()
        fun setJoinBtnListener()
        fun setGuidelinesScrollViewListener()
        fun addDots()
        fun loadGuidelines(guidelineCommunity:GuidelineCommunity)
        fun goToCommunity()
    }

    interface Presenter: BasePresenter
    {
        fun registerUser(nickname:String)
    }
}
