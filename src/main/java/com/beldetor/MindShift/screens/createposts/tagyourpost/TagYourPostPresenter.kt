/*
 * Shares a community post and reports the outcome to the view. sharePost disables the button and
 * shows progress, checks the network, then saves the post through the repository on an io thread,
 * and delivers the result on the main thread. Success hides progress and tells the view. A failure
 * goes to handleError, which re-enables the button and picks the no-network or generic message.
 * Each subscription is added to the view's disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.createposts.tagyourpost

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostTag
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityPostRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TagYourPostPresenter(private val view: TagYourPostContract.View,
                           private val communityPostRepository: CommunityPostRepository,
                           private val networkUtil: NetworkUtil) : BasePresenter, TagYourPostContract.Presenter {
    init {
        // The view reaches this presenter through this assignment, so the view needs no separate
        // wiring.
        view.presenter = this
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun sharePost(communityPost: CommunityPost) {
        view.disableButton()
        view.showProgress()

        // The save runs only after the network check emits, because of flatMap; if the check
        // fails, savePost is never called and its error reaches onError.
        val sharePost = networkUtil.checkNetworkState()
                .flatMap { communityPostRepository.savePost(communityPost) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        sharePost.subscribeBy(
                onError = {
                    view.hideProgress()
                    handleError(it)
                },
                onNext = {
                    view.hideProgress()
                    view.onShareSuccess()
                }
        ).addTo(view.disposables)
    }

    override fun getPostTag(tagStr: String): PostTag {
        // The given text fills both the second and third fields; the first and last stay empty.
        return PostTag("", tagStr, tagStr, "")
    }

    fun handleError(error: Throwable) {
        view.showDebugToast(error)

        // The button is re-enabled only here; after a successful share it stays disabled.
        view.enableButton()
        if (error is NoNetworkException) view.showNoNetworkError()
        else view.showGenericError()
    }
}
