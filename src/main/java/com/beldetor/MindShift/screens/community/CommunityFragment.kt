/*
 * Shows the community screen: a two-tab pager, a guidelines button and a progress bar, driven by
 * CommunityPresenter through the contract's view methods. Loading starts in onViewCreated and is
 * cancelled in onStop, and the pager and tabs are built only after the presenter has stored the
 * user's post activity. Back presses go to whichever tab page is current.
 */
package com.beldetor.MindShift.screens.community

import android.os.Bundle
import android.view.View
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.CommunityTabsPagerAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.CommunityGenericDialog
import com.beldetor.MindShift.common.dialogs.UserBannedDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.screens.main.MainActivity
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_community.*

private const val DEFAULT_TAG_PREFIX = "f"

/**
 * The community home: the discussions and my-activity tabs, each with its own navigation host.
 * MainActivity builds the presenter, which sets itself here.
 */
class CommunityFragment : BaseFragment(R.layout.fragment_community), CommunityContract.View {

    override lateinit var presenter: CommunityContract.Presenter
    /**
     * Shared with the presenter, which passes it to each request, so clearing it in onStop cancels
     * all pending work.
     */
    override val disposables = CompositeDisposable()
    override var screenName = "CommunityTab"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_guidelines.setOnClickListener { presenter.fetchGuidelines() }
        presenter.subscribe()
        // MainActivity adds this fragment hidden at start; the role is checked once it is shown.
        if (!isHidden) presenter.checkUserRole()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the screen is shown again the role is rechecked, so a ban applied in the
        // meantime still brings up the dialog.
        if (!hidden) presenter.checkUserRole()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupViewPager() {
        view_pager.adapter = CommunityTabsPagerAdapter(this)
    }

    override fun setupTabs() {
        // Position 0 is labelled discussions; every other position is labelled my activity.
        TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            tab.setText(if (position == 0) R.string.community_tab_discussions else R.string.community_tab_my_activity)
        }.attach()
    }

    /**
     * Navigates up inside the current tab; false when the tab is at its start.
     */
    fun handleBackPress(): Boolean =
        (childFragmentManager.findFragmentByTag(DEFAULT_TAG_PREFIX + view_pager.currentItem) as? BaseCommunityTab)
            ?.handleBackPress() ?: false

    override fun showProgress() {
        progressBar.show()
    }

    override fun hideProgress() {
        progressBar.hide()
    }

    override fun displayGuidelines(content: String) {
        CommunityGenericDialog(
            requireContext(),
            getString(R.string.community_guidelines_title),
            content,
            htmlFormat = true
        ).show()
    }

    override fun displayBannedUserDialog(reason: String) {
        // The dialog's callback switches MainActivity back to its home tab.
        UserBannedDialog(requireContext(), reason) { (activity as? MainActivity)?.onTabSelected(MainActivity.NavigationPosition.HOME.value, false) }.show()
    }
}
