package com.beldetor.MindShift.screens.community

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

/**
 * Pairs the community screen's view with its presenter: the view shows progress, pager and
 * dialogs, the presenter loads guidelines and checks the user's role.
 */
interface CommunityContract {
    interface View: BaseView<Presenter> {
        fun setupViewPager()
        fun setupTabs()
        fun showProgress()
        fun hideProgress()
        fun displayGuidelines(content: String)
        fun displayBannedUserDialog(reason: String)
    }

    interface Presenter: BasePresenter {
        fun fetchGuidelines()
        fun checkUserRole()
    }
}
