/*
 * Bottom sheet fragment that shows whether the app's general notification channel is enabled. When
 * its switch is tapped, it opens the system notification settings for the app and closes itself.
 * The companion show is the entry point: it removes any sheet already added under the same tag, in
 * the same transaction that adds the new one. The dialog is forced fully expanded as soon as it
 * appears.
 */
package com.beldetor.MindShift.common.views

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.areNotificationsEnabled
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NotificationBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val CUSTOM_TAG = "TAG_NOTIFICATION_BOTTOM_SHEET"

        fun show(fragmentManager: androidx.fragment.app.FragmentManager) {
            with(fragmentManager) {
                val ft = beginTransaction()
                // Removing and adding in one transaction means a repeated call replaces the
                // earlier sheet instead of stacking a second one.
                removePreviousDialogIfNeed(fragmentManager, ft)
                NotificationBottomSheet().show(ft, CUSTOM_TAG)
            }
        }

        private fun removePreviousDialogIfNeed(
            fragmentManager: androidx.fragment.app.FragmentManager,
            ft: androidx.fragment.app.FragmentTransaction
        ) {
            fragmentManager.findFragmentByTag(CUSTOM_TAG)?.let { ft.remove(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_notification, container, false).also {
            initView(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The bottom sheet frame is looked up once the dialog is shown, and expansion is applied
        // there. Skipping the collapsed state also makes a downward drag hide the sheet outright.
        dialog.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val bottomSheetBehavior = BottomSheetBehavior.from(it)
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    private fun initView(view: View) {
        val nameChannel = getString(R.string.general_notification_channel_display_name)
        // The switch only mirrors the channel state read when the view is created; it changes no
        // setting itself.
        view.findViewById<SwitchCompat>(R.id.switcher_notification)
            .isChecked = context.areNotificationsEnabled(nameChannel)

        view.findViewById<SwitchCompat>(R.id.switcher_notification).setOnClickListener {
            // Settings are launched before dismiss so the fragment is still attached when
            // startActivity runs.
            openNotificationSettings()
            dismiss()
        }
    }

    fun openNotificationSettings() {
        val intent = Intent()

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                val packageName = context?.packageName
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            else -> {
                // Below Android O, the package name and uid travel as plain string extras instead
                // of EXTRA_APP_PACKAGE.
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", context?.packageName)
                intent.putExtra("app_uid", context?.applicationInfo?.uid)
            }
        }

        startActivity(intent)
    }
}
