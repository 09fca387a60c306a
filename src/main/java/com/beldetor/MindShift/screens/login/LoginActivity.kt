/*
 * Hosts the email login form: it turns the two text fields into string streams for LoginPresenter,
 * forwards button taps, and shows the field errors and login button state the presenter asks for.
 * The presenter wires everything through subscribe on each resume, and its subscriptions are
 * cleared on stop. The email and password properties hold the latest values the presenter copied
 * from the streams and are read when logging in.
 */
package com.beldetor.MindShift.screens.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.screens.forgotpassword.ForgotPasswordActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginContract.View {
    override lateinit var presenter: LoginContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()
    // Null until its stream first emits; the presenter's login handler returns early while either
    // value is null.
    override var email: String? = null
    override var password: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Lets the layout extend behind the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // LoginPresenter's init also assigns itself to presenter, so this sets the field a second
        // time to the same object.
        presenter = LoginPresenter(this,
            Injector.provideUserRepository(this),
            Injector.provideNetworkUtil(this)
        )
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
        // textChanges emits the field's current text on subscription, so each resume gives the
        // presenter the present value at once.
        presenter.onEmailObservableReady(RxTextView.textChanges(emailEt).map { it.toString() })
    }

    override fun setupPasswordObservable() {
        presenter.onPasswordObservableReady(RxTextView.textChanges(passwordEt).map { it.toString() })
    }

    override fun setupLoginBtn() {
        loginBtn.setOnClickListener { presenter.onLoginBtnClicked() }
    }

    override fun setupForgotPasswordBtn() {
        forgotPasswordBtn.setOnClickListener { presenter.onForgotPasswordBtnClicked() }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun showInvalidEmailError() {
        emailTil.error = getString(R.string.input_error_invalid_email)
    }

    override fun clearEmailError() {
        emailTil.error = null
    }

    override fun showInvalidCredentialsError() {
        passwordTil.error = getString(R.string.input_error_invalid_credentials)
    }

    override fun enableLoginBtn() {
        loginBtn.enable()
    }

    override fun disableLoginBtn() {
        loginBtn.disable()
    }

    override fun navigateToHomeScreen() {
        // As on the launch screen: the task is cleared so back from home does not return here.
        startActivity(Intent(this, MainActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP })
        finishAffinity()
    }

    override fun navigateToForgotPasswordScreen() {
        startActivity(Intent(this, ForgotPasswordActivity::class.java))
    }

    override fun navigateToPreviousScreen() {
        // The back button acts like the system back press.
        onBackPressed()
    }
}
