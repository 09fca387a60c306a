/*
 * Shows a bottom sheet where the user picks tags from three groups, each filled from a string
 * array resource, and passes the picked labels to a callback when Apply is tapped. Each tag view
 * keeps its own selected flag, which is the only record of the choice. Every toggle reads all
 * flags back to enable or disable Apply, which starts disabled. Clear all resets every flag. The
 * companion's show swaps out any earlier sheet with the same fragment tag before adding the new
 * one.
 */
package com.beldetor.MindShift.screens.community.discussion

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * action gets the picked labels in group order; the default does nothing.
 */
class PostFilterBottomSheet(private val action: (List<String>) -> Unit = {}) : BottomSheetDialogFragment() {

    // These are set in initView, so reading them before onCreateView has run throws.
    private lateinit var btnApply: View
    private lateinit var askTagsBox: FlexboxLayout
    private lateinit var anxietyTagsBox: FlexboxLayout
    private lateinit var toolsTagsBox: FlexboxLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_post_filter, container, false)
        initView(view)
        return view
    }

    // When dialog first shown, make expanded
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet: FrameLayout? =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behaviour: BottomSheetBehavior<View> =
                    BottomSheetBehavior.from<View>(it)
                // With collapsing skipped, the sheet goes from expanded straight to hidden instead
                // of stopping at a peek height.
                behaviour.setSkipCollapsed(true)
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    private fun initView(view: View) {
        btnApply = view.findViewById(R.id.btn_apply)
        askTagsBox = view.findViewById(R.id.flex_1)
        anxietyTagsBox = view.findViewById(R.id.flex_2)
        toolsTagsBox = view.findViewById(R.id.flex_3)
        // Nothing is selected yet, so Apply stays off until updateButtonState sees at least one
        // pick.
        btnApply.isEnabled = false
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_clear_all)
            .setOnClickListener {
                disableTags()
            }
        // Each group uses its own item layout, and displayTags empties the box first, so a
        // repeated call does not duplicate tags.
        displayTags(askTagsBox, R.array.tags_ask, R.layout.item_post_tag_ask)
        displayTags(anxietyTagsBox, R.array.tags_anxiety, R.layout.item_post_tag_anxiety)
        displayTags(toolsTagsBox, R.array.tags_tools, R.layout.item_post_tag_tools)
        btnApply.setOnClickListener {
            val selectedTags = getSelectedTags()
            // The callback runs before dismiss, so the caller gets the labels while the sheet is
            // still attached.
            action(selectedTags)
            dismiss()
        }
    }

    private fun displayTags(
        viewGroup: ViewGroup,
        tagsArrayId: Int,
        layoutId: Int
    ) {
        viewGroup.removeAllViews()
        val tags = resources.getStringArray(tagsArrayId)
        for (item in tags) {
            val view = layoutInflater.inflate(layoutId, null)
            view.findViewById<TextView>(R.id.txt_label).text = item
            view.setOnClickListener {
                // The selected flag drives the item's look and is later read back by
                // getSelectedTags.
                it.isSelected = !it.isSelected
                updateButtonState()
            }
            viewGroup.addView(view)
        }
    }

    // Every toggle rebuilds the whole list. For example, picking one tag gives a list of size 1
    // and enables Apply, and unpicking it gives an empty list and disables it again.
    private fun updateButtonState() {
        val selected = getSelectedTags()
        if (selected.isEmpty()) {
            btnApply.disable()
        } else {
            btnApply.enable()
        }
    }

    private fun getSelectedTags(): List<String> {
        val selectedTags = arrayListOf<String>()
        // The result follows group order, then child order. For example, two picks in askTagsBox and
        // one in toolsTagsBox give three labels, with the askTagsBox ones first.
        val viewGroups = listOf(askTagsBox, anxietyTagsBox, toolsTagsBox)
        for (group in viewGroups) {
            getSelectedTags(group, selectedTags)
        }
        return selectedTags
    }

    private fun getSelectedTags(viewGroup: ViewGroup, selectedTags: ArrayList<String>) {
        val children = viewGroup.children
        for (view in children) {
            if (view.isSelected) {
                // Each tag item is expected to be a ViewGroup whose first child is the label
                // TextView. Any other item shape throws a ClassCastException here.
                selectedTags.add(((view as ViewGroup).getChildAt(0) as TextView).text.toString())
            }
        }
    }

    private fun disableTags() {
        val viewGroups = listOf(askTagsBox, anxietyTagsBox, toolsTagsBox)
        for (viewGroup in viewGroups) {
            val children = viewGroup.children
            for (child in children) {
                child.isSelected = false
            }
        }
        // Clearing does not call action or dismiss, so the sheet stays open with nothing picked.
        btnApply.disable()
    }

    companion object {
        private const val CUSTOM_TAG = "TAG_POST_FILTER_BOTTOM_SHEET"

        fun show(fragmentManager: FragmentManager, action: (List<String>) -> Unit) {
            val transaction = fragmentManager.beginTransaction()
            // The removal and the new show share one transaction, which show commits, so only one
            // sheet with CUSTOM_TAG is left attached.
            removePreviousDialogIfNeed(fragmentManager, transaction)
            PostFilterBottomSheet(action).show(transaction, CUSTOM_TAG)
        }

        private fun removePreviousDialogIfNeed(
            fragmentManager: FragmentManager,
            transaction: FragmentTransaction
        ) {
            fragmentManager.findFragmentByTag(CUSTOM_TAG)?.let {
                transaction.remove(it)
            }
        }
    }
}
