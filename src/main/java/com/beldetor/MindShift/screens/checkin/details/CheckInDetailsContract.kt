/*
 * Defines the two sides of the check-in details screen. The view holds the check-in and offers one
 * setter for each displayed part, plus navigation. The presenter only reacts to the back and edit
 * buttons.
 */
package com.beldetor.MindShift.screens.checkin.details

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.SavedCheckIn

interface CheckInDetailsContract {

    interface View : BaseView<Presenter> {
        /**
         * Mutable so the view can swap in an edited copy, which the presenter reads on its next
         * subscribe.
         */
        var checkIn: SavedCheckIn
        fun setToolbarTitle(date: String)
        fun setupBackBtn()
        fun setupEditBtn()
        fun setStatusBarColor(resId: Int)
        fun setBackgroundGradient(resId: Int)
        fun setMoodText(resId: Int)
        fun setAnxietyLevel(anxietyLevel: Int)
        fun setComments(comments: String)
        fun setSymptomsList(symptoms: ArrayList<String>)
        fun setEmptyComment()
        fun setEmptySymptoms()
        fun navigateToPreviousScreen()
        fun navigateToEditScreen(checkin: SavedCheckIn)
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onEditBtnClicked()
    }
}
