/*
 * Defines the community activity screen's contract: the presenter loads, renames or deletes the
 * profile, and reports back through the view's callbacks.
 */
package com.beldetor.MindShift.screens.community.myactivity

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityProfile

interface CommunityMyActivityContract {
    interface View : BaseView<Presenter> {
        /**
         * The reasons list arrives with the profile and is used by the view to build its activity
         * pager.
         */
        fun showCommunityProfile(profile: CommunityProfile, reasons: List<ReportReason>)

        fun showProgress()

        fun hideProgress()

        fun onProfileUpdated(nickname: String)

        fun onProfileEditError(error: String)

        fun onProfileDeleted()
    }

    interface Presenter : BasePresenter {
        fun fetchUserData()

        fun editNickname(profile: CommunityProfile, nickname: String)

        fun deleteProfile(profile: CommunityProfile)
    }
}
