/*
 * A bottom sheet with a single report button for one post. Callers go through show, which removes
 * any earlier sheet with the same tag, stores the post id in the fragment arguments and shows the
 * new sheet, all in one transaction. When the dialog appears, its sheet is forced fully expanded.
 * Tapping the report button hands the stored post id to the callback and then dismisses the sheet.
 * The callback is held only through the constructor parameter, not in the arguments bundle.
 */
package com.beldetor.MindShift.common.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.beldetor.MindShift.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ReportPostBottomSheet(private val onTapAction: (String) -> Unit = {}) : BottomSheetDialogFragment() {

    companion object {
        private const val CUSTOM_TAG = "TAG_REPORT_POST_BOTTOM_SHEET"
        private const val POST_ID = "POST_ID"

        fun show(fragmentManager: FragmentManager, postId: String, onTapAction: (String) -> Unit) {
            var ft = fragmentManager.beginTransaction()
            // The removal of the old sheet and the adding of the new one share this transaction,
            // which sheet.show(ft, tag) commits, so at most one sheet with this tag is left.
            removePreviousDialogIfNeed(fragmentManager, ft)
            val sheet = ReportPostBottomSheet(onTapAction)
            val bundle = Bundle()
            bundle.putString(POST_ID, postId)
            sheet.arguments = bundle
            sheet.show(ft, CUSTOM_TAG)
        }

        private fun removePreviousDialogIfNeed(
            fragmentManager: FragmentManager,
            ft: FragmentTransaction
        ) {
            val previousDialog = fragmentManager.findFragmentByTag(CUSTOM_TAG)
            // If no earlier sheet exists, nothing is removed and the transaction only adds the new
            // one.
            previousDialog?.let { ft.remove(previousDialog) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_report_post, container, false)
        initView(view)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener waits until the dialog is shown, because only then does the Material
        // container with id design_bottom_sheet exist to look up.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {

                val d = di as BottomSheetDialog
                val bottomSheet =
                    d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior: BottomSheetBehavior<*> =
                        BottomSheetBehavior.from(bottomSheet)
                    // With collapsed skipped, dragging the sheet down hides it instead of stopping
                    // at peek height.
                    behavior.skipCollapsed = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                return
            }
        })
        return dialog
    }

    private fun initView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.btn_report).setOnClickListener {
            // The post id is read at tap time, and the callback runs before the sheet is
            // dismissed.
            onTapAction(getPostId())
            dismiss()
        }
    }

    // Only show puts POST_ID into the arguments, so a sheet created any other way throws here when
    // the button is tapped.
    private fun getPostId(): String =
        arguments?.getString(POST_ID) ?: throw RuntimeException("BottomSheetDialog must receive POST_ID")
}
