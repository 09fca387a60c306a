/*
 * Shows the help screen, whose Canadian and US crisis text and phone numbers become tappable links
 * that also log an analytics event. onCreate picks the screen name and creates HelpPresenter. Each
 * onResume calls subscribe, which makes the presenter call back into the setup methods here, and
 * onStop unsubscribes. The back button goes through the presenter, which calls
 * navigateToPreviousScreen.
 */
package com.beldetor.MindShift.screens.quickrelief.help

import android.os.Bundle
import android.text.util.Linkify
import android.util.Patterns
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.utils.InternalLinkMovementMethod
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity(), HelpContract.View {

    override lateinit var presenter: HelpContract.Presenter
    override val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        setContentView(R.layout.activity_help)
        // A missing extra counts as false, so opening from settings gives "Settings_Help" and a
        // true extra gives "QuickRelief_Help".
        val launchedFromQuickRelief = intent.getBooleanExtra("EXTRA_LAUNCHED_FROM_QUICK_RELIEF", false)
        val screenTitle = if (launchedFromQuickRelief) {
            "QuickRelief_Help"
        } else "Settings_Help"
        screenName = screenTitle
        // HelpPresenter's init also stores itself into presenter, so it is in place before
        // onResume calls subscribe.
        presenter = HelpPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the setup methods can run more than once while the activity
        // lives.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupCanadianCrisisLine() {
        canadaCrisisTextPhoneNumber.movementMethod = InternalLinkMovementMethod { _ ->
            analyticsRepo.helpTextCanadaClicked()
            false
        }
        // Matches in the text become smsto: links, so a tap opens a text message. The phone
        // filters keep only phone-like matches and reduce each link to its digits before the
        // scheme is put in front.
        Linkify.addLinks(
            canadaCrisisTextPhoneNumber,
            Patterns.PHONE,
            "smsto:",
            Linkify.sPhoneNumberMatchFilter,
            Linkify.sPhoneNumberTransformFilter
        )
    }

    override fun setupCanadianSuicideHotline() {
        canadaSuicidePhonNumber.movementMethod = InternalLinkMovementMethod { _ ->
            analyticsRepo.helpPhoneCanadaClicked()
            false
        }

        // Same as the crisis text lines, but the tel: scheme makes a tap start a phone call
        // instead of a message.
        Linkify.addLinks(
            canadaSuicidePhonNumber,
            Patterns.PHONE,
            "tel:",
            Linkify.sPhoneNumberMatchFilter,
            Linkify.sPhoneNumberTransformFilter
        )
    }

    override fun setupUsCrisisLine() {
        usCrisisTextPhoneNumber.movementMethod = InternalLinkMovementMethod { _ ->
            analyticsRepo.helpTextUsClicked()
            false
        }
        Linkify.addLinks(
            usCrisisTextPhoneNumber,
            Patterns.PHONE,
            "smsto:",
            Linkify.sPhoneNumberMatchFilter,
            Linkify.sPhoneNumberTransformFilter
        )
    }

    override fun setupUsSuicideLine() {
        usSuicidePhonNumber.movementMethod = InternalLinkMovementMethod { _ ->
            analyticsRepo.helpPhoneUsClicked()
            false
        }
        Linkify.addLinks(
            usSuicidePhonNumber,
            Patterns.PHONE,
            "tel:",
            Linkify.sPhoneNumberMatchFilter,
            Linkify.sPhoneNumberTransformFilter
        )
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }
}
