/*
 * Validates the email typed on the forgot-password screen and requests a password reset after a
 * network check. subscribe() has the view hand over its listeners and text stream. onEmailChanged
 * keeps view.email, the field error and the submit button in step, and the submit path shows
 * success or maps failures to view errors. Every Rx subscription goes into the view's disposables,
 * so unsubscribe() drops them together.
 */
package com.beldetor.MindShift.screens.forgotpassword

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.extensions.isValidEmail
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository
import com.parse.ParseException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ForgotPasswordPresenter(private val view: ForgotPasswordContract.View,
                              private val userRepository: UserRepository,
                              private val networkUtil: NetworkUtil
): ForgotPasswordContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupEmailObservable()
        view.setupSubmitBtn()
        view.setupBackBtn()
        view.boldPreText()
        setSubmitBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onEmailObservableReady(emailObservable: Observable<String>) {
        // Passes text on only after it has stayed unchanged for Constants.TEXT_CHANGE_LATENCY ms,
        // and skips a value equal to the previous one. A burst of typing therefore triggers one
        // validation.
        emailObservable
            .debounce(Constants.TEXT_CHANGE_LATENCY, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy (
                onNext = {
                    onEmailChanged(it)
                },
                onError = {}
            ).addTo(view.disposables)
    }

    fun onEmailChanged(email: String) {
        view.email = email
        when {
            // Blank input clears the error instead of flagging it, so an emptied field shows no
            // message. The first true branch wins, so blank is checked first.
            email.isBlank() || email.isValidEmail() -> view.clearEmailError()
            !email.isValidEmail() -> view.showInvalidEmailError()
        }

        setSubmitBtnState()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onSubmitBtnClicked() {
        // Inside apply, this is the email string, and a null email skips the request. The reset
        // runs only after checkNetworkState emits, and an error from either step goes to
        // handleError.
        view.email?.apply {
            networkUtil.checkNetworkState().flatMapCompletable {
                userRepository.forgotPassword(this)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy (
                    onComplete = {
                        view.showSuccessMessage()
                    },
                    onError = { throwable: Throwable ->
                        handleError(throwable)
                    }
                ).addTo(view.disposables)
        }
    }

    fun setSubmitBtnState() {
        if (view.email.isValidEmail()) {
            view.enableSubmitBtn()
        } else {
            view.disableSubmitBtn()
        }
    }

    fun handleError(error: Throwable) {
        when {
            // Only the Parse email-not-found code becomes a field error. Other Parse codes fall
            // through to the generic error.
            error is ParseException && error.code == ParseException.EMAIL_NOT_FOUND -> {
                view.showEmailNotFoundError()
            }

            error is NoNetworkException -> view.showNoNetworkError()
            else -> view.showGenericError()
        }
    }
}
