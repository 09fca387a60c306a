/*
 * On each subscribe, decides where a launch-screen visit leads. An authenticated user has the
 * language string sent to the repository and is then sent home. Anyone else gets login and
 * registration buttons. Click handlers pass straight through to navigation calls on the view.
 */
package com.beldetor.MindShift.screens.launchscreen

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class LaunchPresenter(
    private val view: LaunchContract.View,
    private val userRepository: UserRepository,
    private val networkUtil: NetworkUtil,
    private val language: String
) : LaunchContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        when {
            // Checked on every resume, so a user who signs in on a screen opened from here is sent
            // home on returning.
            userRepository.isAuthenticated() -> sendLanguageInformation()
            else -> setupViews()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onLoginBtnClicked() {
        view.navigateToLoginScreen()
    }

    override fun onCreateAccountBtnClicked() {
       view.navigateToRegistrationScreen()
    }

    // Home screen is opened whether or not the language update succeeds
    private fun sendLanguageInformation() {
        // The value emitted by the network check is ignored and only gates the update, and an
        // error from either step reaches onError. observeOn runs both callbacks on the main
        // thread, while subscribeOn moves the subscription to an io thread.
        networkUtil.checkNetworkState()
            .flatMapCompletable { userRepository.updateUserLanguage(language) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { view.navigateToHomeScreen() },
                onComplete = { view.navigateToHomeScreen()}
            ).addTo(view.disposables)
    }

    private fun setupViews() {
        with(view) {
            setupLoginBtn()
            setupCreateAccountBtn()
        }
    }

}
