/*
 * Gives YouTube-player screens a shared base that keeps the player returned on successful
 * initialization, so that orientation changes can switch fullscreen on and off. On a failed
 * initialization it shows the library's recovery dialog, or a toast when the error can't be
 * recovered. The provider from that failed attempt is kept so that onActivityResult can run
 * initialization again when the recovery dialog returns with the matching request code. It also
 * offers snackbar and toast helpers for errors, and meets AppCompatCallback with empty action-mode
 * hooks while leaving delegate access to subclasses.
 */
package com.beldetor.MindShift.common.base

import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ActionMode
import com.beldetor.MindShift.common.extensions.showToast
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer

abstract class BaseYoutubeActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener, AppCompatCallback {
    /**
     * Null until onInitializationSuccess runs, and every use goes through a safe call, so a
     * configuration change before the player exists does nothing.
     */
    private var youtubePlayer: YouTubePlayer? = null
    /**
     * Set only on failure; while null, onActivityResult has no provider to retry with.
     */
    private var youtubeProvider: YouTubePlayer.Provider? = null
    /**
     * The same code is passed to getErrorDialog and checked in onActivityResult, and the two must
     * match for the retry to run.
     */
    private val RECOVERY_DIALOG_REQUEST = 1

    fun showNoNetworkError() {
        SnackbarUtils.getNoNetworkSnackbar(this).show()
    }

    fun showGenericError() {
        SnackbarUtils.getGenericErrorSnackbar(this).show()
    }

    fun showDebugToast(error: Throwable) {
    }

    fun notImplemented(jiraTicketNum: Int? = null) {
        // With 12 the toast reads "Not Implemented.", a blank line, then the prefixed number; with
        // null it is just "Not Implemented".
        this.showToast(jiraTicketNum?.let { "Not Implemented.\n\nMIN-$jiraTicketNum" } ?: "Not Implemented")
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
        youtubePlayer = player
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape, including undefined, turns fullscreen off.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            youtubePlayer?.setFullscreen(true)
        } else {
            youtubePlayer?.setFullscreen(false)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorReason: YouTubeInitializationResult?) {
        youtubeProvider = provider

        // A null errorReason makes this comparison false, so it takes the toast branch, which then
        // shows the text "null".
        if (errorReason?.isUserRecoverableError == true) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            Toast.makeText(this, "$errorReason", Toast.LENGTH_LONG).show()
            Log.d("MindShiftTest", "LearnMoreVideoViewHolder :: onInitializationFailure :: Line 43 :: " + errorReason?.toString())
        }
    }

    /**
     * Other request codes are ignored, and resultCode isn't checked, so the retry runs whatever
     * the dialog returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Retry player initialization after the user resolved the recoverable error
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            youtubeProvider?.initialize("YOUR_YOUTUBE_API_KEY", this)
        }
    }

    abstract fun getDelegate(): AppCompatDelegate?

    abstract fun setDelegate(p0: AppCompatDelegate?)

    override fun onSupportActionModeFinished(p0: ActionMode?) {}

    override fun onSupportActionModeStarted(p0: ActionMode?) {}

    override fun onWindowStartingSupportActionMode(p0: ActionMode.Callback?): ActionMode? {
        return null
    }
}
