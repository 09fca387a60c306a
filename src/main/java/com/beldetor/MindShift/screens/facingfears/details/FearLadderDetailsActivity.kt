/*
 * Shows one fear's ladder, read from the launching intent, and lets the user delete it. The
 * activity only draws and navigates, and passes every button press to the presenter. onCreate
 * builds the presenter, which binds itself to this view. Each onResume then has the presenter wire
 * up the buttons and show the fear. A confirmed delete shows a progress overlay. On success the
 * screen finishes with a deleted result code, which the caller acts on.
 */
package com.beldetor.MindShift.screens.facingfears.details

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.views.FearLadder
import com.beldetor.MindShift.data.models.local.Fear

import io.reactivex.disposables.CompositeDisposable

    class FearLadderDetailsActivity: BaseActivity(), FearLadderDetailsContract.View {
        override lateinit var presenter: FearLadderDetailsContract.Presenter
        /**
         * Holds the presenter's delete subscription. The presenter adds to it in deleteFear and
         * clears it in unsubscribe.
         */
        override val disposables= CompositeDisposable()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_fear_ladder_details)
            // The screen needs a Fear from its caller under this key, and reads it before anything
            // else uses it.
            val fear= intent.getParcelableExtraOrThrow<Fear>("EXTRA_FEAR")
            // The presenter's init block also assigns itself to presenter, so both assignments
            // refer to the same object.
            presenter= FearLadderDetailsPresenter(this, fear, Injector.provideNetworkUtil(this), Injector.provideFacingFearsRepository(this))
        }

        override fun onResume() {
            super.onResume()
            // This runs on every resume, so the click listeners and the ladder are set again each
            // time. Each setOnClickListener call replaces the listener set before it.
            presenter.subscribe()
        }

        // A delete still running when the user leaves must finish, so it is released at destroy.
        override fun onDestroy() {
            presenter.unsubscribe()
            super.onDestroy()
        }

        override fun setupBackBtn() {
            findViewById<ImageButton>(R.id.backBtn).setOnClickListener { presenter.onBackBtnClicked() }
        }

        override fun setupDeleteBtn() {
            findViewById<Button>(R.id.deleteBtn).setOnClickListener { presenter.onDeleteBtnClicked() }
        }

        override fun setFear(fear: Fear) {
            findViewById<FearLadder>(R.id.fearLadder).fear = fear
        }

        override fun showProgress() {
            findViewById<FrameLayout>(R.id.progressBar).show()
        }

        override fun hideProgress() {
            findViewById<FrameLayout>(R.id.progressBar).hide()
        }

        override fun showDeleteConfirmationDialog() {
            // No only dismisses the dialog. Yes hands off to the presenter, which starts the
            // delete. The dialog uses the same style as the landing page's delete dialog.
            AlertDialog.Builder(this, R.style.DeleteDialog)
                    .setTitle(getString(R.string.delete_fear_dialog_title))
                    .setMessage(getString(R.string.delete_fear_dialog_body))
                    .setNeutralButton(getString(R.string.btn_no), { dialog, _ -> dialog.dismiss() })
                    .setPositiveButton(getString(R.string.btn_yes), { _, _ -> presenter.onDeleteConfirmed() })
                    .show()
        }

        override fun navigateToPreviousScreen() {
            // This leaves with whatever result has been set, so the caller does not get the
            // deleted code.
            onBackPressed()
        }

        override fun navigateToPreviousScreenWithStateDeleted() {
            // The landing page's onActivityResult maps this code to its presenter's onFearDeleted.
            setResult(Constants.RESULT_FEAR_LADDER_DELETED)
            finish()
        }
    }
