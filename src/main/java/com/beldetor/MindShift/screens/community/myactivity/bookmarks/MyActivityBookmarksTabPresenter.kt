/*
 * Bookmarks-tab presenter with no logic of its own. It forwards its dependencies to the shared
 * post-list presenter, with the network helper moved ahead of the view, and names
 * getMyBookmarkedPosts as the source of posts.
 */
package com.beldetor.MindShift.screens.community.myactivity.bookmarks

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.CommunityMyActivityRepo.CommunityMyActivityRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListPresenter

/**
 * The bound reference keeps this repository instance, so the base presenter receives only that
 * function and not the repository itself.
 */
class MyActivityBookmarksTabPresenter(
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
    myActivityRepository::getMyBookmarkedPosts) {

}
