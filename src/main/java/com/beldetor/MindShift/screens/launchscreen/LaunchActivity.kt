/*
 * Entry screen that either sends a signed-in user to the home screen or offers login and
 * registration buttons. onCreate builds LaunchPresenter with a user repository, a network utility
 * and the language string from resources. Each onResume calls subscribe, which picks between these
 * two paths, and onStop clears pending work. Going home clears the task, while login and
 * registration open on top of this screen so the user can come back to it.
 */
package com.beldetor.MindShift.screens.launchscreen

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.screens.login.LoginActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.beldetor.MindShift.screens.registration.RegistrationActivity
import io.reactivex.disposables.CompositeDisposable

class LaunchActivity : BaseActivity(), LaunchContract.View {

    override val disposables = CompositeDisposable()
    override lateinit var presenter: LaunchContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView so the inflated layout picks up its styles.
        setTheme(R.style.LoginScreen)
        setContentView(R.layout.activity_launch_screen)
        presenter = LaunchPresenter(
            this,
            Injector.provideUserRepository(context = this),
            Injector.provideNetworkUtil(this),
            getString(R.string.user_prefs_language)
        )
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        // Clearing the disposables cancels a language update that is still pending, so if the
        // screen stops first, that run never navigates home.
        presenter.unsubscribe()
    }

    override fun setupLoginBtn() {
        findViewById<Button>(R.id.signinBtn).show()
        findViewById<Button>(R.id.signinBtn).setOnClickListener {
            presenter.onLoginBtnClicked()
        }
    }

    override fun setupCreateAccountBtn() {
        findViewById<Button>(R.id.createAccountBtn).show()
        findViewById<Button>(R.id.createAccountBtn).setOnClickListener {
            presenter.onCreateAccountBtnClicked()
        }
    }

    override fun navigateToHomeScreen() {
        val intent = Intent(this, MainActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP }

        startActivity(intent)

        // Finishes this activity and those below it in the task, so pressing back on the home
        // screen cannot return to the launch screen.
        finishAffinity()
    }

    override fun navigateToRegistrationScreen() {
        startActivity(Intent(this, RegistrationActivity::class.java))
    }

    override fun navigateToLoginScreen() {
        startActivity(Intent(this, LoginActivity::class.java))
    }
}
