/*
 * Shows a bottom sheet with the community profile actions; its two callbacks come from the
 * constructor and default to doing nothing. The companion's show first removes any sheet already
 * registered under the tag, inside the same transaction. Each button calls its callback and then
 * dismisses.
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
 * The options of the user's community profile: change the nickname or delete the profile.
 */
class EditProfileBottomSheet(private val onEditUsername: () -> Unit = {}, private val onDeleteAccount: () -> Unit = {}) :
    BottomSheetDialogFragment() {

    companion object {
        /**
         * show uses this tag to find an earlier sheet to remove.
         */
        private const val CUSTOM_TAG = "TAG_EDIT_PROFILE_BOTTOM_SHEET"

        fun show(fragmentManager: FragmentManager, onEditUsername: () -> Unit, onDeleteAccount: () -> Unit) {
            // One transaction holds both the removal and the add, and show(ft, tag) commits it.
            val ft = fragmentManager.beginTransaction()
            // At most one sheet under this tag is on screen.
            fragmentManager.findFragmentByTag(CUSTOM_TAG)?.let { ft.remove(it) }
            EditProfileBottomSheet(onEditUsername, onDeleteAccount).show(ft, CUSTOM_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_edit_profile, container, false).apply {
            findViewById<View>(R.id.btn_edit_username).setOnClickListener { onEditUsername(); dismiss() }
            findViewById<View>(R.id.btn_delete_profile).setOnClickListener { onDeleteAccount(); dismiss() }
        }
}
