/*
 * Screen for writing a new coping card or editing an existing one, acting as the passive view for
 * a presenter. onCreate picks the card from the intent, builds the presenter with the coping-card
 * repository and network utility, then starts it. After that, button taps, text edits, back
 * presses and dialog answers go straight to the presenter, which calls back into the show, hide,
 * enable and navigate methods here. finish is called only from navigateToPreviousScreen.
 */
package com.beldetor.MindShift.screens.copingcards.newcopingcard

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcher
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.repos.CopingCardsRepo.CopingCardsDataSource
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_new_coping_card.*

class NewCopingCardActivity : BaseActivity(), NewCopingCardContract.View {

    override lateinit var presenter: NewCopingCardContract.Presenter
    // Created once per activity instance and exposed through the contract; nothing in this class
    // adds to it or clears it.
    override val disposables = CompositeDisposable()

    // Starts empty; it is a var in the View contract, and nothing in this class writes it again.
    override var newContent: String = ""
    override lateinit var card: CustomCopingCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_coping_card)

        // A missing extra yields a new, empty card. card must be assigned before presenter.start,
        // because it is lateinit and reading it unset throws UninitializedPropertyAccessException.
        card = intent.getParcelableExtra("EXTRA_COPING_CARD") ?: CustomCopingCard()

        val copingCardsRepo: CopingCardsDataSource = Injector.provideCopingCardsRepository(this)
        val networkUtil: NetworkUtil = Injector.provideNetworkUtil(this)

        presenter = NewCopingCardPresenter(
            this,
            copingCardsRepo,
            networkUtil,
            analyticsRepo
        )

        // Runs after both card and presenter are assigned, so anything start calls back into this
        // view can use them.
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when focus returns from a dialog or another screen.
        presenter.subscribe()
    }

    // A save or delete still running when the user leaves must finish, so it is released at destroy.
    override fun onDestroy() {
        // The presenter is released before super.onDestroy, while the view is still intact.
        presenter.unsubscribe()
        super.onDestroy()
    }

    // super is not called, so the back key never closes the screen by itself; the presenter
    // decides what happens next.
    override fun onBackPressed() {
        presenter.onBackBtnClicked()
    }

    override fun setGradient(resourceId: Int) {
        headerBackground.setImageResource(resourceId)
    }

    override fun setNewCardTitle() {
        toolbarTv.text = getString(R.string.new_coping_card_title)
    }

    override fun setEditCardTitle() {
        toolbarTv.text = getString(R.string.edit_coping_card_title)
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupDeleteBtn() {
        deleteBtn.setOnClickListener { presenter.onDeleteBtnClicked() }
    }

    override fun setupSaveBtn() {
        saveBtn.setOnClickListener { presenter.onSaveBtnClicked() }
    }

    override fun setupCard(card: CustomCopingCard) {
        // The text is filled before the watcher is attached, so loading the existing content does
        // not reach onTextChanged.
        commentsEt.setText(card.content)
        commentsEt.setHint(R.string.hint_generic)
        commentsEt.addTextChangeWatcher { newText -> presenter.onTextChanged(newText) }
    }

    override fun showDeleteBtn() {
        deleteBtn.show()
    }

    override fun hideDeleteBtn() {
        deleteBtn.hide()
    }

    override fun showProgress() {
        progressBg.show()
        progressBar.show()
    }

    override fun hideProgress() {
        progressBg.hide()
        progressBar.hide()
    }

    override fun enableSaveBtn() {
        saveBtn.enable()
    }

    override fun disableSaveBtn() {
        saveBtn.disable()
    }

    override fun getCustomType(): AnxietyType {
        return AnxietyType.getCustomAnxietyType(this)
    }

    override fun showDiscardConfirmationDialog() {
        val builder = AlertDialog.Builder(this, R.style.SaveDialog)
        builder.setTitle(getString(R.string.discard_changes_dialog_title))
        builder.setMessage(getString(R.string.discard_changes_dialog_body))
        // No is the neutral button and only closes the dialog; Yes sits on the negative button and
        // is the only choice that reaches the presenter.
        builder.setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }
        builder.setNegativeButton(getString(R.string.btn_yes)) { _, _ -> presenter.onDiscardConfirmed() }
        builder.show()
    }

    override fun showDeleteConfirmationDialog() {
        val builder = AlertDialog.Builder(this, R.style.DeleteDialog)
        builder.setTitle(getString(R.string.delete_coping_card_dialog_title))
        builder.setMessage(getString(R.string.delete_coping_card_dialog_body))
        builder.setNeutralButton(getString(R.string.btn_no)) { dialog, _ -> dialog.dismiss() }
        builder.setNegativeButton(getString(R.string.btn_yes)) { _, _ -> presenter.onDeleteConfirmed() }
        builder.show()
    }

    override fun showErrorSavingDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.error_dialog_title))
        builder.setMessage(getString(R.string.coping_card_error_saving_dialog_body))
        // Only dismisses, so the screen stays open with the entered text unchanged.
        builder.setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    override fun showErrorDeletingDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_dialog_title))
            .setMessage(getString(R.string.coping_card_error_deleting_dialog_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun navigateToPreviousScreen(result: Int) {
        // The result is set before finish so that the calling screen receives it.
        setResult(result)
        finish()
    }

}
