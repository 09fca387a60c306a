/*
 * Presenter for the upvotes tab; it adds no behaviour and forwards its dependencies to
 * MyActivityPostListPresenter, with getMyUpvotedPosts as the list source.
 */
package com.beldetor.MindShift.screens.community.myactivity.upvotes

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.CommunityMyActivityRepo.CommunityMyActivityRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListPresenter

/**
 * Unlike the own-posts presenter, these parameters are not kept as properties; networkUtil moves
 * ahead of view to match the superclass order.
 */
class MyActivityUpvotesTabPresenter(
    postActivityRepository: PostActivityRepository,
    announcementRepository: AnnouncementRepository,
    myActivityRepository: CommunityMyActivityRepository,
    view: MyActivityPostListContract.View,
    networkUtil: NetworkUtil
) : MyActivityPostListPresenter(
    postActivityRepository, announcementRepository, networkUtil, view,
    myActivityRepository::getMyUpvotedPosts)
