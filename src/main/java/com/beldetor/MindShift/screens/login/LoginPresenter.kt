/*
 * Validates the login form and signs in: the email stream is debounced before it is checked, the
 * password is taken on every keystroke, and both are stored on the view. The login button is
 * enabled only while both stored values pass validation, and a tap checks the network before
 * calling the repository. Errors become an invalid-credentials field error, a no-network message
 * or a generic error, and all subscriptions go into the view's disposables, which unsubscribe
 * clears.
 */
package com.beldetor.MindShift.screens.login

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.extensions.isValidEmail
import com.beldetor.MindShift.common.extensions.isValidPassword
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository
import com.parse.ParseException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoginPresenter(private val view: LoginContract.View,
                     private val userRepository: UserRepository,
                     private val networkUtil: NetworkUtil
) : LoginContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupEmailObservable()
        view.setupPasswordObservable()
        view.setupLoginBtn()
        view.setupForgotPasswordBtn()
        view.setupBackBtn()
        setLoginBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onEmailObservableReady(emailObservable: Observable<String>) {
        // Waits for TEXT_CHANGE_LATENCY milliseconds without typing and skips a value equal to the
        // previous one, so a burst of keystrokes leads to one email check.
        emailObservable
            .debounce(Constants.TEXT_CHANGE_LATENCY, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = { onEmailChanged(it) },
                onError = {}
            ).addTo(view.disposables)
    }

    override fun onPasswordObservableReady(passwordObservable: Observable<String>) {
        passwordObservable
            .subscribeBy(
                onNext = {
                    view.password = it
                    setLoginBtnState()
                },
                onError = {}
            ).addTo(view.disposables)
    }

    fun onEmailChanged(email: String) {
        view.email = email
        // An empty field shows no error; only non-blank text that fails isValidEmail does.
        if (email.isBlank() || email.isValidEmail()) view.clearEmailError()
        else view.showInvalidEmailError()

        setLoginBtnState()
    }

    override fun onLoginBtnClicked() {
        // A null value means its stream has not emitted yet, so the tap does nothing.
        val email = view.email ?: return
        val password = view.password ?: return
        networkUtil.checkNetworkState()
            .flatMap { userRepository.login(email, password) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { view.navigateToHomeScreen() },
                onError = { handleError(it) }
            ).addTo(view.disposables)
    }

    override fun onForgotPasswordBtnClicked() {
        view.navigateToForgotPasswordScreen()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    fun setLoginBtnState() {
        // Reads the values stored on the view, so the button follows the last debounced email and
        // the latest password.
        if (view.email.isValidEmail() && view.password.isValidPassword()) view.enableLoginBtn()
        else view.disableLoginBtn()
    }

    fun handleError(error: Throwable) {
        when {
            // Only the invalid-credentials Parse code becomes a field error; any other Parse code
            // falls through to the generic error.
            error is ParseException && error.code == Constants.PARSE_ERROR_INVALID_CREDENTIALS ->
                view.showInvalidCredentialsError()
            error is NoNetworkException -> view.showNoNetworkError()
            else -> view.showGenericError()
        }
    }
}
