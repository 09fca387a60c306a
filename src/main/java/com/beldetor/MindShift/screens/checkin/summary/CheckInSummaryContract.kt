package com.beldetor.MindShift.screens.checkin.summary

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.github.mikephil.charting.data.BarData

interface CheckInSummaryContract {

    interface View : BaseView<Presenter> {
        /**
         * True when the check-in just submitted suggests the user may need help; leaving then
         * asks the home screen to open quick relief.
         */
        val needsHelp: Boolean

        fun setupBackBtn()
        fun setupInfoBtn()
        fun setupChart()
        fun setChartData(data: BarData)
        /**
         * Date headers (String) followed by the check-ins of that day.
         */
        fun setCheckInList(items: List<Any>)
        fun showProgress()
        fun hideProgress()
        fun showHelp()
        fun navigateToCheckInDetailsScreen(checkIn: SavedCheckIn)
        fun navigateToPreviousScreen(needsHelp: Boolean)
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onInfoBtnClicked()
        fun onCheckInClicked(checkIn: SavedCheckIn)
        /**
         * A check-in was edited or deleted on the details screen; the next subscribe reloads.
         */
        fun onCheckInsChanged()
    }
}
