/*
 * Presenter for the own-posts tab; it adds no logic and hands its dependencies to
 * MyActivityPostListPresenter, with getMyPosts as the list source.
 */
package com.beldetor.MindShift.screens.community.myactivity.posts

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.CommunityMyActivityRepo.CommunityMyActivityRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListPresenter

/**
 * The superclass takes networkUtil before view, so the arguments are reordered; the bound
 * getMyPosts reference is the only thing separating this from the upvotes presenter.
 */
class MyActivityPostsTabPresenter(
    val postActivityRepository: PostActivityRepository,
    repository: AnnouncementRepository,
    myActivityRepository: CommunityMyActivityRepository,
    val view: MyActivityPostListContract.View,
    val networkUtil: NetworkUtil
) : MyActivityPostListPresenter(
    postActivityRepository, repository, networkUtil, view,
    myActivityRepository::getMyPosts)
