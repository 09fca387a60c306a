/*
 * Pairs the nickname page's view operations with its presenter, which calls the four view methods
 * when it subscribes.
 */
package com.beldetor.MindShift.screens.carouselcommunity.nickname

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface NicknameContract {

    interface View : BaseView<Presenter> {

        fun addDots()

        fun focusNicknameET()

        fun listenNicknameTextChange()

        fun setNextBtnListener()

    }

    interface Presenter : BasePresenter
}
