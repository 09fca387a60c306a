/*
 * Declares both sides of the coping-card editor. The Presenter receives each user event that the
 * view forwards. The View offers the commands the presenter uses to set titles, toggle buttons,
 * show progress and dialogs, and leave the screen. It also exposes newContent and card as mutable
 * properties, so the presenter can reach the edited text and card through it.
 */
package com.beldetor.MindShift.screens.copingcards.newcopingcard

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

interface NewCopingCardContract {

    interface Presenter : BasePresenter {

        /**
         * Called once from the view's onCreate, after the presenter is built.
         */
        fun start()
        fun onBackBtnClicked()
        fun onSaveBtnClicked()
        fun onDeleteBtnClicked()
        fun onDeleteConfirmed()
        fun onTextChanged(newContent: String)
        fun onDiscardConfirmed()

    }

    interface View : BaseView<Presenter> {

        var newContent: String
        var card: CustomCopingCard

        fun setNewCardTitle()
        fun setEditCardTitle()
        fun setGradient(resourceId: Int)
        fun setupBackBtn()
        fun setupDeleteBtn()
        fun setupSaveBtn()
        fun setupCard(card: CustomCopingCard)
        fun showDeleteBtn()
        fun hideDeleteBtn()
        fun showProgress()
        fun hideProgress()
        fun enableSaveBtn()
        fun disableSaveBtn()
        fun showDiscardConfirmationDialog()
        fun showDeleteConfirmationDialog()
        fun showErrorSavingDialog()
        fun showErrorDeletingDialog()
        fun navigateToPreviousScreen(result: Int)
        /**
         * Supplied by the view because the activity builds the custom type from itself as the
         * context.
         */
        fun getCustomType(): AnxietyType

    }

}
