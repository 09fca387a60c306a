package com.beldetor.MindShift.common.extensions

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.tabs.TabLayout

/**
 * Adds two tabs, [first] and [second]; selecting one shows its page and hides the other.
 */
fun TabLayout.setupTwoPageTabs(@StringRes first: Int, @StringRes second: Int, firstPage: View, secondPage: View) {
	addTab(newTab().setText(first))
	addTab(newTab().setText(second))
	addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
		override fun onTabSelected(tab: TabLayout.Tab) {
			firstPage.toggleVisibility(tab.position == 0)
			secondPage.toggleVisibility(tab.position == 1)
		}

		override fun onTabUnselected(tab: TabLayout.Tab) {}
		override fun onTabReselected(tab: TabLayout.Tab) {}
	})
}
