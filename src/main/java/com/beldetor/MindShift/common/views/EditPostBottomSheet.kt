/*
 * Shows a bottom sheet of post actions, with both callbacks passed to the constructor. The
 * companion's show removes any sheet already under the same tag, in the same transaction, before
 * adding the new one. Each button runs its callback and then dismisses the sheet.
 */
package com.beldetor.MindShift.common.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.beldetor.MindShift.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The options of the user's own post: edit it or delete it.
 */
class EditPostBottomSheet(private val onEdit: () -> Unit = {}, private val onDelete: () -> Unit = {}) :
    BottomSheetDialogFragment() {

    companion object {
        private const val CUSTOM_TAG = "TAG_EDIT_POST_BOTTOM_SHEET"

        fun show(fragmentManager: FragmentManager, onEdit: () -> Unit, onDelete: () -> Unit) {
            // show(ft, tag) commits the removal and the new sheet together.
            val ft = fragmentManager.beginTransaction()
            // At most one sheet under this tag is on screen.
            fragmentManager.findFragmentByTag(CUSTOM_TAG)?.let { ft.remove(it) }
            EditPostBottomSheet(onEdit, onDelete).show(ft, CUSTOM_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_edit_post, container, false).apply {
            findViewById<View>(R.id.btn_edit_post).setOnClickListener { onEdit(); dismiss() }
            findViewById<View>(R.id.btn_delete_post).setOnClickListener { onDelete(); dismiss() }
        }
}
