/*
 * Hosts the forgot-password screen as a passive view. It builds the presenter, forwards clicks and
 * email text to it, and applies the UI changes the presenter requests. The presenter wires up the
 * listeners through subscribe() on each resume and releases the Rx subscriptions held in
 * disposables through unsubscribe() on stop.
 */
package com.beldetor.MindShift.screens.forgotpassword

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity(), ForgotPasswordContract.View {
    override lateinit var presenter: ForgotPasswordContract.Presenter
    // Owned here but filled by the presenter. Calling clear() on stop disposes its subscriptions
    // and leaves it reusable for the next resume.
    override val disposables: CompositeDisposable = CompositeDisposable()
    // Holds the last debounced text, written by the presenter. It stays null until the first email
    // emission, and submit does nothing while it is null.
    override var email: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The presenter's init also assigns itself to presenter, so this line sets the same
        // instance a second time.
        presenter = ForgotPasswordPresenter(this,
            Injector.provideUserRepository(this),
            Injector.provideNetworkUtil(this)
        )
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun setupEmailObservable() {
        presenter.onEmailObservableReady(RxTextView.textChanges(emailEt).map { it.toString() })
    }

    override fun setupSubmitBtn() {
        submitBtn.setOnClickListener {
            presenter.onSubmitBtnClicked()
        }
    }

    override fun boldPreText() {
        val fullString = getString(R.string.forgot_email_pretext)
        val preText = SpannableString(fullString)
        // If the string has no '?', indexOf returns -1 and the span ends at 0, so nothing is
        // bolded. With '?' at index 15, characters 0 through 15 are bold.
        val questionMarkIdx: Int = fullString.indexOf("?")
        preText.setSpan(StyleSpan(Typeface.BOLD), 0, questionMarkIdx + 1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        emailInputTitle.text = preText
    }

    override fun showEmailNotFoundError() {
        emailTil.error = getString(R.string.input_error_email_not_found)
    }

    override fun showInvalidEmailError() {
        emailTil.error = getString(R.string.input_error_invalid_email)
    }

    override fun clearEmailError() {
        emailTil.error = null
    }

    override fun enableSubmitBtn() {
        submitBtn.enable()
    }

    override fun disableSubmitBtn() {
        submitBtn.disable()
    }

    override fun showSuccessMessage() {
        val successSnack = SnackbarUtils.getForgotPasswordSnackbar(this) {
            presenter.onBackBtnClicked()
        }
        successSnack.show()
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }
}
