/*
 * Pairs the details view with its presenter. The view only draws and navigates. The presenter
 * reacts to the back, delete and confirm actions and decides what the view shows next.
 */
package com.beldetor.MindShift.screens.facingfears.details

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Fear

    interface FearLadderDetailsContract {
        interface View: BaseView<Presenter> {
            fun setupBackBtn()
            fun setupDeleteBtn()
            fun setFear(fear: Fear)
            fun showProgress()
            fun hideProgress()
            fun showDeleteConfirmationDialog()
            fun navigateToPreviousScreen()
            fun navigateToPreviousScreenWithStateDeleted()
        }

        /**
         * onDeleteBtnClicked only asks for confirmation, and onDeleteConfirmed starts the actual
         * delete.
         */
        interface Presenter: BasePresenter {
            fun onBackBtnClicked()
            fun onDeleteBtnClicked()
            fun onDeleteConfirmed()
        }
    }
