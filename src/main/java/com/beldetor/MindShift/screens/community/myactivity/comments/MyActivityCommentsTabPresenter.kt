/*
 * Comments-tab presenter that adds no behaviour of its own. It passes its dependencies to the
 * shared post-list presenter, network helper before view, and gives getMyCommentedPosts as the
 * loader, which is its only difference from the bookmarks presenter.
 */
package com.beldetor.MindShift.screens.community.myactivity.comments

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.CommunityMyActivityRepo.CommunityMyActivityRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListPresenter

/**
 * The bound method reference fixes the repository instance at construction, so the base presenter
 * sees only the function.
 */
class MyActivityCommentsTabPresenter(
    postActivityRepository: PostActivityRepository,
    announcementRepository: AnnouncementRepository,
    myActivityRepository: CommunityMyActivityRepository,
    view: MyActivityPostListContract.View,
    networkUtil: NetworkUtil
) : MyActivityPostListPresenter(
    postActivityRepository,
    announcementRepository,
    networkUtil,
    view,
    myActivityRepository::getMyCommentedPosts) {

}
