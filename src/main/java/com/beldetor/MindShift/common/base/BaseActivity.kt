package com.beldetor.MindShift.common.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository

/**
 * Base of the app's screens: analytics, the screen name reported to it, and the error helpers
 * that presenters reach through their view.
 */
abstract class BaseActivity : AppCompatActivity() {

    val analyticsRepo: AnalyticsRepository by lazy { Injector.provideAnalytics(this) }

    /** Reported when the screen resumes; setting it reports the new name at once. */
    open var screenName: String = javaClass.simpleName
        set(value) {
            field = value
            analyticsRepo.setScreen(this, value)
        }

    override fun onResume() {
        super.onResume()
        analyticsRepo.setScreen(this, screenName)
    }

    /** Reports a part of this screen (a tab, a page) without changing its own name. */
    fun setScreenNameForSubView(name: String) {
        analyticsRepo.setScreen(this, name)
    }

    fun setScreenForFragment(fragment: Fragment) {
        (fragment as? BaseFragment)?.let { screenName = it.screenName }
    }

    fun showNoNetworkError() {
        SnackbarUtils.getNoNetworkSnackbar(this).show()
    }

    fun showGenericError() {
        SnackbarUtils.getGenericErrorSnackbar(this).show()
    }

    fun showDebugToast(error: Throwable) {
    }
}
