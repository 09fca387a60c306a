/*
 * Shows a single TakeAStepItem as an icon, a title and a body in a window of full width and
 * content height. Only the close button is wired, and it just dismisses.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.TakeAStepItem
import kotlinx.android.synthetic.main.dialog_take_a_step.*

/**
 * Dialog used to provide the user with additional information and resources
 * corresponding to the [TakeAStepItem].
 */
class TakeAStepDialog(context: Context, private val stepItem: TakeAStepItem) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setupContentViews, which looks up icon, title and content in this layout.
        setContentView(R.layout.dialog_take_a_step)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupCloseBtn()
        setupContentViews()
    }

    private fun setupCloseBtn() { closeBtn.setOnClickListener { dismiss() } }

    private fun setupContentViews() {
        // getIcon supplies a drawable resource id, which setImageResource loads.
        icon.setImageResource(stepItem.getIcon())
        title.text = stepItem.title
        content.text = stepItem.content
    }
}
