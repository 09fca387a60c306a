/*
 * Pairs the anxiety-type screen's view and presenter. The presenter drives setup and tab display
 * through View, and the view forwards user actions through Presenter. The view's anxietyType
 * property is state that both sides share: the presenter writes it on load and reads it back on
 * each click.
 */
package com.beldetor.MindShift.screens.anxietytype

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyTypeTab

interface AnxietyTypeContract {

    interface View: BaseView<Presenter> {

        /**
         * Null until loaded, and presenter click handlers do nothing while it is null.
         */
        var anxietyType: AnxietyType?

        fun setupBackBtn()

        fun setupSwitch()

        fun setTitle(title: String)

        fun setupIntro(anxietyType: AnxietyType)

        fun setupTips(anxietyType: AnxietyType)

        fun setupSigns(anxietyType: AnxietyType)

        fun showIntro()

        fun showSigns()

        fun showTips()

        fun showExamplesDialog(content: List<String>)

        fun showIntroLearnMoreDialog(content: String)

        fun showTipsLearnMoreDialog(content: List<String>)

        fun navigateToPreviousScreen()
    }

    interface Presenter: BasePresenter {

        fun onBackBtnPressed()

        fun onTabChanged(tab: AnxietyTypeTab)

        fun onExampleBtnClicked()

        fun onIntroLearnMoreBtnClicked()

        fun onTipsLearnMoreBtnClicked()
    }
}
