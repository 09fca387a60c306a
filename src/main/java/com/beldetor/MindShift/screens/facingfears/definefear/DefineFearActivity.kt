/*
 * Lets the user type a fear and then move on to building its ladder, with the presenter deciding
 * when the next button is enabled and what each button does. The presenter is built in onCreate,
 * subscribed on each resume and unsubscribed on stop. The fear goes to the ladder screen for a
 * result. When that screen reports a created ladder, this screen forwards the same result code and
 * closes.
 */
package com.beldetor.MindShift.screens.facingfears.definefear

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.ExampleFearLadderAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.FacingFearsHelpDialog
import com.beldetor.MindShift.common.dialogs.FacingFearsHelpDialog.DialogType
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.screens.facingfears.createladder.CreateFearLadderActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_define_fear.*

/**
 * Collects the fear's text and hands it to CreateFearLadderActivity; a ladder built there (2020)
 * is passed back to the landing page.
 */
class DefineFearActivity : BaseActivity(), DefineFearContract.View {
    override lateinit var presenter: DefineFearContract.Presenter
    override val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_define_fear)
        presenter = DefineFearPresenter(this, Injector.provideFacingFearsRepository(this), analyticsRepo)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as backing out of the ladder screen, keep this screen open.
        if (requestCode == Constants.REQUEST_FEAR_STATUS && resultCode == Constants.RESULT_FEAR_LADDER_CREATED) {
            // The result code is passed up unchanged, so the caller receives
            // RESULT_FEAR_LADDER_CREATED.
            setResult(resultCode)
            finish()
        }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupHelpBtn() {
        helpBtn.setOnClickListener { presenter.onHelpBtnClicked() }
    }

    override fun setupLearnMoreBtn() {
        learnMoreBtn.setOnClickListener { presenter.onLearnMoreBtnClicked() }
    }

    override fun setupFearInput() {
        // Each change sends the field's text to the presenter, which can then call enableNextBtn
        // or disableNextBtn.
        fearEt.addTextChangeWatcherOnce { presenter.onFearTextChanged(it) }
    }

    override fun setupNextBtn() {
        nextBtn.setOnClickListener { presenter.onNextBtnClicked() }
    }

    override fun enableNextBtn() {
        nextBtn.enable()
    }

    override fun disableNextBtn() {
        nextBtn.disable()
    }

    override fun showExamples(examples: List<Fear>) {
        // A new list is built in code on every call and used as the dialog's content; OK only
        // closes the dialog.
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ExampleFearLadderAdapter(examples)
        }
        AlertDialog.Builder(this)
                .setTitle(R.string.define_fear_examples_title)
                .setView(list)
                .setPositiveButton(R.string.btn_ok, null)
                .show()
    }

    override fun showLearnMoreDialog() {
        FacingFearsHelpDialog(this, DialogType.DefineFearLearnMore, Injector.provideSharedPrefs(this), false).show()
    }

    override fun navigateToPreviousScreen() {
        // Goes through the activity's normal back handling.
        onBackPressed()
    }

    override fun navigateToCreateLadderScreen(fear: Fear) {
        // The fear travels as an extra, and the request code lets onActivityResult match the
        // ladder screen's result.
        startActivityForResult(Intent(this, CreateFearLadderActivity::class.java)
                .putExtra(Constants.EXTRA_FEAR, fear), Constants.REQUEST_FEAR_STATUS)
    }
}
