/*
 * Shows one saved check-in and lets the user go back or open it for editing. onCreate reads the
 * check-in from the intent and builds the presenter, which redraws every view on each onResume and
 * clears the disposables on onStop. When the edit screen returns a result, the new check-in
 * replaces the held one and the result is passed on to the caller. A deletion also closes this
 * screen.
 */
package com.beldetor.MindShift.screens.checkin.details

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.adapters.SymptomsListAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.screens.checkin.createnew.CreateCheckInActivity

import io.reactivex.disposables.CompositeDisposable

class CheckInDetailsActivity : BaseActivity(), CheckInDetailsContract.View {

    override val disposables = CompositeDisposable()
    override lateinit var checkIn: SavedCheckIn

    override lateinit var presenter: CheckInDetailsContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin_details)

        // checkIn must be set before the presenter exists and before onResume, because subscribe
        // reads view.checkIn and an unset lateinit would fail there.
        checkIn = intent.getParcelableExtraOrThrow("EXTRA_CHECK_IN")
        // The presenter's init assigns itself to view.presenter, so this line stores that same
        // object again. The language string picks which date format the title uses.
        presenter = CheckInDetailsPresenter(this, getString(R.string.user_prefs_language))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001: edit request; 2001: check-in deleted; 2002: check-in edited
        if (requestCode != Constants.REQUEST_CHECK_IN_STATUS || data == null)
            return

        // onActivityResult runs before onResume, so swapping checkIn here makes the following
        // subscribe redraw the screen with the edited data.
        checkIn = data.getParcelableExtraOrThrow("EXTRA_CHECK_IN")

        // A deleted check-in is reported back with the same data and the screen closes. Any other
        // result code that comes with data is reported as modified.
        if (resultCode == Constants.RESULT_CHECKIN_DELETED) {
            setResult(Constants.RESULT_CHECKIN_DELETED, data)
            finish()
        } else
            setResult(Constants.RESULT_CHECKIN_MODIFIED, data)
    }

    /**
     * onResume can run again without an onStop in between (after only onPause), so setupViews may
     * rerun. That just replaces the listeners and view contents.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setToolbarTitle(date: String) {
        findViewById<TextView>(R.id.toolbarTitle).text = date
    }

    override fun setupBackBtn() {
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupEditBtn() {
        findViewById<Button>(R.id.editBtn).setOnClickListener {
            presenter.onEditBtnClicked()
        }
    }

    override fun setStatusBarColor(resId: Int) {
        window.statusBarColor = ContextCompat.getColor(this, resId)
    }

    override fun setBackgroundGradient(resId: Int) {
        findViewById<ImageView>(R.id.gradient).setImageResource(resId)
    }

    override fun setMoodText(resId: Int) {
        // The mood name is lowercased with the default locale before it goes into the formatted
        // sentence.
        val moodLc = getString(resId).toLowerCase()
        findViewById<TextView>(R.id.moodTv).text = getString(R.string.checkin_mood_formatted, moodLc)
    }

    override fun setAnxietyLevel(anxietyLevel: Int) {
        findViewById<TextView>(R.id.anxietyLevelTv).text = anxietyLevel.toString()
    }

    /**
     * The comment and empty-comment views are toggled as a pair, so repeated redraws always leave
     * exactly one of them visible.
     */
    override fun setComments(comments: String) {
        findViewById<TextView>(R.id.emptyCommentTv).hide()
        findViewById<TextView>(R.id.commentTv).show()
        findViewById<TextView>(R.id.commentTv).text = comments
    }

    override fun setEmptyComment() {
        findViewById<TextView>(R.id.commentTv).hide()
        findViewById<TextView>(R.id.emptyCommentTv).show()
    }

    /**
     * Each call attaches a new layout manager and adapter, so a redraw fully replaces the old
     * list.
     */
    override fun setSymptomsList(symptoms: ArrayList<String>) {
        findViewById<TextView>(R.id.emptySymptomTv).hide()
        findViewById<RecyclerView>(R.id.symptomsRv).show()
        findViewById<RecyclerView>(R.id.symptomsRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SymptomsListAdapter(symptoms, false)
        }
    }

    override fun setEmptySymptoms() {
        findViewById<RecyclerView>(R.id.symptomsRv).hide()
        findViewById<TextView>(R.id.emptySymptomTv).show()
    }

    /**
     * The back button acts like system back, so any result set in onActivityResult still reaches
     * the caller.
     */
    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    /**
     * The request code matches the check in onActivityResult. Results arriving with any other code
     * are ignored.
     */
    override fun navigateToEditScreen(checkin: SavedCheckIn) {
        startActivityForResult(
            Intent(this, CreateCheckInActivity::class.java).apply {
                putExtra("EXTRA_CHECK_IN", checkin)
            },
            Constants.REQUEST_CHECK_IN_STATUS
        )
    }
}
