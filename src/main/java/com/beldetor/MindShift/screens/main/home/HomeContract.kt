/*
 * Declares the home screen's MVP pair: the View renders mood, welcome text and the anxiety list
 * and performs every navigation, while the Presenter receives each user tap or slider change and
 * decides what the View does next. Navigation lives on the View because only it can start Android
 * screens.
 */
package com.beldetor.MindShift.screens.main.home

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Mood
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

interface HomeContract {
    interface View : BaseView<Presenter> {
        fun setupAccountBtn()
        fun setupCheckYourselfSlider()
        fun setupSubmitBtn()
        fun setupMyAnxietyList(anxietyTypes: List<AnxietyType>)
        fun setupHealthyThinkinBtn()
        fun setupCheckInSummaryBtn()
        fun setupChillZoneBtn()
        fun setupTakingActionBtn()
        fun setMood(mood: Mood)
        /**
         * Mood level on the check-in scale, read from the current UI state at each access rather
         * than stored.
         */
        val moodLevel: Int
        fun setWelcomeMessage(name: String)
        fun showSubmissionCountExceededError()
        fun navigateToAccountSettings()
        fun navigateToCheckInScreen(moodLevel: Int)
        fun navigateToSituationOverviewScreen(anxietyType: AnxietyType)
        fun navigateToHealthyThinkingScreen()
        fun navigateToCheckInSummaryScreen()
        fun navigateToChillZoneScreen()
        fun navigateToTakingActionScreen()
        fun navigateToLaunchScreen()

        /**
         * Check-in limit status kept on the View, readable and writable through this contract.
         */
        var checkinLimitState: CustomEntryLimit
    }

    interface Presenter : BasePresenter {
        fun onAccountSettingsBtnClicked()
        /**
         * Receives the converted mood level, not the raw slider position.
         */
        fun onMoodChanged(value: Int)
        fun onSubmitBtnClicked()
        fun onSituationBtnClicked(anxietyType: AnxietyType)
        fun onHealthyThinkingBtnClicked()
        fun onViewSummaryBtnClicked()
        fun onChillZoneBtnClicked()
        fun onTakingActionBtnClicked()
    }
}
