/*
 * Declares the calls between the tag-your-post screen and its presenter. The presenter turns a tag
 * string into a PostTag and shares a CommunityPost. The view reports progress, enables or disables
 * its button, and receives onShareSuccess.
 */
package com.beldetor.MindShift.screens.createposts.tagyourpost

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostTag

/**
 * This specifies the contract between the view and the presenter.
 */
interface TagYourPostContract {
    interface View : BaseView<Presenter> {
        fun showProgress()
        fun hideProgress()
        fun onShareSuccess()
        fun enableButton()
        fun disableButton()
    }

    interface Presenter : BasePresenter {
        fun getPostTag(tagStr: String): PostTag
        fun sharePost(communityPost: CommunityPost)
    }
}
