/*
 * Builds preconfigured Flashbar messages for common outcomes: a generic error, a lost network, a
 * sent password-reset email and a deleted account. Each public builder returns a built bar that
 * the caller still has to show; all of them sit at the bottom and last 2500 ms. Their enter, exit
 * and icon animations come from private helpers, and each helper call creates a new animation
 * builder, so every bar and every direction gets its own instance.
 */
package com.beldetor.MindShift.common.utils

import android.app.Activity
import com.andrognito.flashbar.Flashbar
import com.andrognito.flashbar.anim.FlashAnim
import com.andrognito.flashbar.anim.FlashAnimBarBuilder
import com.andrognito.flashbar.anim.FlashAnimIconBuilder
import com.beldetor.MindShift.R

object SnackbarUtils {


    /**
     * A null message falls back to R.string.error_generic, so callers may pass an error's nullable
     * message directly.
     */
    fun getGenericErrorSnackbar(activity: Activity, message: String? = null): Flashbar {
        return Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.BOTTOM)
            .duration(2500L)
            .message(message
                ?: activity.resources.getString(R.string.error_generic))
            .messageColorRes(R.color.warning)
            .backgroundColorRes(R.color.dark_grey)
            .enterAnimation(getOverShootBarAnimation(activity))
            .exitAnimation(getOverShootBarAnimation(activity))
            .build()
    }

    /**
     * showOverlay together with overlayBlockable dims the screen and blocks touches beneath it
     * while the bar is visible, unlike the generic error bar.
     */
    fun getNoNetworkSnackbar(activity: Activity): Flashbar {
        return Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.BOTTOM)
            .duration(2500L)
            .title(activity.resources.getString(R.string.error_network_retry_title))
            .titleColorRes(R.color.warning)
            .titleAppearance(R.style.Snackbar_Title)
            .message(activity.resources.getString(R.string.error_network_retry))
            .messageColorRes(R.color.warning)
            .backgroundColorRes(R.color.dark_grey)
            .showIcon()
            .icon(R.drawable.ic_signal_wifi_off)
            .iconColorFilterRes(R.color.warning)
            .iconAnimation(getPulsingIconAnimation(activity))
            .enterAnimation(getOverShootBarAnimation(activity))
            .exitAnimation(getOverShootBarAnimation(activity))
            .showOverlay()
            .overlayBlockable()
            .build()
    }

    /**
     * dismissListener defaults to a no-op and runs only from onDismissed, once the bar has fully
     * gone, not while it is being swiped away.
     */
    fun getForgotPasswordSnackbar(activity: Activity, dismissListener: () -> Unit = {}): Flashbar {
        return Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.BOTTOM)
            .duration(2500L)
            .message(activity.resources.getString(R.string.success_forgot_password))
            .messageColorRes(R.color.white)
            .backgroundColorRes(R.color.colorPrimary)
            .showIcon()
            .icon(R.drawable.ic_email)
            .enterAnimation(getRightSlideBarAnimation(activity))
            .exitAnimation(getLeftSlideBarAnimation(activity))
            .barDismissListener(object : Flashbar.OnBarDismissListener {
                // This callback and onDismissProgress below are left empty, so swipe start and
                // swipe progress trigger nothing.
                override fun onDismissing(bar: Flashbar, isSwiped: Boolean) {}
                override fun onDismissProgress(bar: Flashbar, progress: Float) {}
                override fun onDismissed(bar: Flashbar, event: Flashbar.DismissEvent) {
                    dismissListener.invoke()
                }
            })
            .showOverlay()
            .build()
    }

    /**
     * Looks like the generic error bar except for the white message text, with the same fade and
     * overshoot enter and exit animations.
     */
    fun getAccountDeletedSnackBar(activity: Activity): Flashbar =
        Flashbar.Builder(activity)
            .gravity(Flashbar.Gravity.BOTTOM)
            .duration(2500L)
            .message(activity.resources.getString(R.string.success_account_deleted))
            .messageColorRes(R.color.white)
            .backgroundColorRes(R.color.dark_grey)
            .enterAnimation(getOverShootBarAnimation(activity))
            .exitAnimation(getOverShootBarAnimation(activity))
            .build()


    /**
     * A 500 ms fade combined with an overshoot interpolator, used as both the enter and the exit
     * animation by three of the bars.
     */
    private fun getOverShootBarAnimation(activity: Activity): FlashAnimBarBuilder =
            FlashAnim.with(activity)
                    .animateBar()
                    .duration(500L)
                    .alpha()
                    .overshoot()

    /**
     * Together with getLeftSlideBarAnimation below, this is used only by the forgot-password bar,
     * each running for 400 ms.
     */
    private fun getRightSlideBarAnimation(activity: Activity): FlashAnimBarBuilder =
        FlashAnim.with(activity)
            .animateBar()
            .slideFromRight()
            .overshoot()
            .duration(400L)

    private fun getLeftSlideBarAnimation(activity: Activity): FlashAnimBarBuilder =
        FlashAnim.with(activity)
            .animateBar()
            .slideFromLeft()
            .accelerate()
            .duration(400L)

    /**
     * Pulses and fades the icon over 400 ms; only the no-network bar, the one bar that sets an
     * icon animation, uses it.
     */
    private fun getPulsingIconAnimation(activity: Activity): FlashAnimIconBuilder =
            FlashAnim.with(activity)
                    .animateIcon()
                    .pulse()
                    .alpha()
                    .duration(400L)
                    .accelerate()
}
