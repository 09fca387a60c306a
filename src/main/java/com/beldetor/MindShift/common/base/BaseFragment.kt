package com.beldetor.MindShift.common.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.beldetor.MindShift.screens.main.BottomNavigationHolder

/**
 * Base of the app's fragments. A non-zero [layoutId] is inflated by Fragment's own onCreateView.
 */
open class BaseFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {

    /** The name the host activity reports while this fragment is shown. */
    open var screenName: String = javaClass.simpleName

    fun displayBottomNavigation() {
        (activity as? BottomNavigationHolder)?.displayBottomNavigation()
    }

    fun hideBottomNavigation() {
        (activity as? BottomNavigationHolder)?.hideBottomNavigation()
    }

    fun showNoNetworkError() {
        activity?.let { SnackbarUtils.getNoNetworkSnackbar(it).show() }
    }

    fun showGenericError() {
        activity?.let { SnackbarUtils.getGenericErrorSnackbar(it).show() }
    }

    fun showDebugToast(error: Throwable) {
    }
}
