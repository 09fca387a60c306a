/*
 * Lists the given traps in a RecyclerView through ThinkingTrapHelpDialogAdapter, in a window that
 * fills the screen. Close and okay only dismiss. The don't-show button also sets
 * showThinkingTrapHelpOnLaunch to false in sharedPrefs before closing. That button and its divider
 * are visible only while the preference is still true and the caller passed showSkipBtn as true.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.ThinkingTrapHelpDialogAdapter
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.SharedPrefs
import kotlinx.android.synthetic.main.dialog_thinking_trap_help.*

/**
 * Interactive dialog used to provide the user with additional information
 * about the specified [traps].
 */
class ThinkingTrapHelpDialog(context: Context,
                             private val traps: List<ThinkingTrap>,
                             private val showSkipBtn: Boolean,
                             private val sharedPrefs: SharedPrefs)
    : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_thinking_trap_help)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setupCloseBtn()
        setupTrapList()
        setupOkayBtn()
        setupDontShowBtn()
        // Runs after the content view exists, so the views it shows or hides are present.
        setDontShowBtnState()
    }

    private fun setupCloseBtn() { closeBtn.setOnClickListener { dismiss() } }

    private fun setupOkayBtn() { okayBtn.setOnClickListener { dismiss() } }

    private fun setupDontShowBtn() { dontShowBtn.setOnClickListener {
        // The preference is written before the dialog closes.
        sharedPrefs.showThinkingTrapHelpOnLaunch = false
        dismiss()
    } }

    private fun setupTrapList() {
        trapList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = ThinkingTrapHelpDialogAdapter(traps)
        }
    }

    // Public, so it can be run again to refresh visibility, but only after onCreate has set the
    // content view.
    fun setDontShowBtnState() {
        // Both must hold: with the preference true and showSkipBtn false, the button and divider
        // are hidden; with showSkipBtn true but the preference already false, they are hidden as
        // well.
        if(sharedPrefs.showThinkingTrapHelpOnLaunch && showSkipBtn) {
            divider.show()
            dontShowBtn.show()
        } else {
            divider.hide()
            dontShowBtn.hide()
        }
    }
}
