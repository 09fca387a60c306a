/*
 * Builds the quick relief dialog on top of BaseDialog. onCreate wires the close button to a plain
 * dismiss, and it routes each of the five choice buttons through setupBtn to its own listener
 * method, so the hosting screen decides what each choice opens.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import com.beldetor.MindShift.R

/**
 * The quick relief choices. Each button dismisses first and then tells the listener.
 */
class QuickReliefDialog(context: Context, private val listener: OnClickListener) :
    BaseDialog(context, R.layout.dialog_quick_relief) {

    interface OnClickListener {
        fun onTakeABreathClicked()
        fun onShiftYourThinkingClicked()
        fun onGroundYourselfClicked()
        fun onTakeAStepClicked()
        fun onGetHelpClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.closeBtn).setOnClickListener { dismiss() }
        setupBtn(R.id.takeABreathBtn) { listener.onTakeABreathClicked() }
        setupBtn(R.id.groundYourselfBtn) { listener.onGroundYourselfClicked() }
        setupBtn(R.id.shiftYourThinkingBtn) { listener.onShiftYourThinkingClicked() }
        setupBtn(R.id.takeAStepBtn) { listener.onTakeAStepClicked() }
        setupBtn(R.id.getHelpBtn) { listener.onGetHelpClicked() }
    }

    private fun setupBtn(id: Int, action: () -> Unit) {
        // This must run after super.onCreate has set the layout; otherwise findViewById returns
        // null and this call throws.
        findViewById<View>(id).setOnClickListener {
            dismiss()
            action()
        }
    }
}
