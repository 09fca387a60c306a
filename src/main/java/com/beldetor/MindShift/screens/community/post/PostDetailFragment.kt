/*
 * Shows one community post passed in through navigation arguments, loads its comments, and lets
 * the user comment, upvote, bookmark, report, edit or delete it. The fragment builds its presenter
 * in onCreateView and passes itself in as the view. The presenter then calls back into
 * displayPost, displayComments, updatePostInfo, the report callbacks, the progress methods and
 * navigateBack. User taps go to the presenter, while the dialogs and bottom sheets are created
 * here. Presenter work is released in onStop.
 */
package com.beldetor.MindShift.screens.community.post

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.PostCommentAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.GenericDeleteDialog
import com.beldetor.MindShift.common.dialogs.ReportPostDialog
import com.beldetor.MindShift.common.dialogs.ReportPostSuccessDialog
import com.beldetor.MindShift.common.extensions.displayTags
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.common.extensions.navigate
import com.beldetor.MindShift.common.extensions.popBackStack
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.beldetor.MindShift.common.views.EditPostBottomSheet
import com.beldetor.MindShift.common.views.ReportPostBottomSheet
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostComment

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_post_detail.view.*

class PostDetailFragment : BaseFragment(), PostDetailContract.View {
    // Assigned in onCreateView, so it can be used only once the view is being created; reading it
    // earlier throws UninitializedPropertyAccessException.
    override lateinit var presenter: PostDetailContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Each time the view is recreated, a new presenter is built from Injector-provided
        // dependencies and replaces the previous one.
        val networkUtil = Injector.provideNetworkUtil(requireContext())
        val activityRepo = Injector.providePostActivityRepository(requireContext())
        val announcementRepository = Injector.provideAnnouncementsRepository(requireContext())
        presenter =
            PostDetailPresenter(
                this, networkUtil, activityRepo, announcementRepository
            )
        return inflater.inflate(R.layout.fragment_post_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The post card stays hidden until displayPost fills it and makes it visible as its last
        // step.
        requireView().view_post.visibility = View.GONE
        // requireArguments throws if the fragment was opened without an arguments bundle, so this
        // screen needs a communityPost argument.
        requirePostArg().let {
            displayPost(it)
            presenter.fetchComments(it.id)
        }


        requireView().view_inner_toolbar.setOnClickListener {
            popBackStack()
        }


        requireView().btn_send_comment.setOnClickListener {
            onClickSendComment()
        }

        // The send button is shown only while the field has non-whitespace text; for example "   "
        // keeps it hidden. Its state before the first edit comes from the layout.
        requireView().edt_share_something.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().btn_send_comment.visibility = if (s.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
                //no-op
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                //no-op
            }
        })

        // hide the tags toggle
        requireView().btn_toggle_tags.hide()
    }

    // This runs at startup and again whenever the presenter asks for it. Each call replaces the
    // click listeners, and the new ones capture the post passed in, so later taps act on that
    // object.
    override fun displayPost(post: CommunityPost) {
        displayRoleInformation(post)
        requireView().txt_time.text = post.postDateDiff
        requireView().usernameTv.text = post.author
        requireView().contentTv.text = post.content
        requireView().tagsFl.displayTags(post.tags)
        requireView().upvoteCountTv.text = post.upvotesCount.toString()
        requireView().commentsCountTv.text = post.commentsCount.toString()
        requireView().bookmarkIv.isSelected = post.isBookmarked
        requireView().view_upvote.isSelected = post.isUpvoted

        requireView().view_upvote.setOnClickListener {
            onTapUpvote(post)
        }

        requireView().dotsIv.setOnClickListener {
            onTapOptions(post)
        }

        requireView().bookmarkIv.setOnClickListener {
            onTapBookmark(post)
        }
        requireView().view_post.visibility = View.VISIBLE
    }

    // The bullet, the role label and the admin badge all follow isAdmin together. The role text is
    // set even when it is hidden.
    private fun displayRoleInformation(post: CommunityPost) {
        requireView().bullet_1.visibility = if (post.isAdmin()) View.VISIBLE else View.GONE
        requireView().roleTv.visibility = if (post.isAdmin()) View.VISIBLE else View.GONE
        requireView().roleTv.text = post.authorRole
        requireView().img_admin_badge.visibility = if (post.isAdmin()) View.VISIBLE else View.GONE
    }

    // The heading count comes from the size of the loaded list, not from post.commentsCount. Each
    // call attaches a fresh adapter.
    override fun displayComments(comments: List<PostComment>) {
        requireView().txt_comments_count.text = getString(
            R.string.community_post_comments_count, comments.size.toString()
        )
        requireView().recycler_comments.adapter = PostCommentAdapter(comments)
    }

    // The text is read before the field is cleared. Clearing, hiding the keyboard and dropping
    // focus happen right away, without waiting for the presenter's result.
    private fun onClickSendComment() {
        val postId = requirePostArg().id
        val comment = requireView().edt_share_something.text.toString()
        presenter.shareComment(postId, comment)
        requireView().edt_share_something.text.clear()
        requireActivity().hideKeyboard()
        requireView().edt_share_something.clearFocus()
    }

    private fun onTapUpvote(post: CommunityPost) {
        presenter.onTapUpvote(post)
    }

    private fun onTapBookmark(post: CommunityPost) {
        presenter.onTapBookmark(post)
    }

    // The dialog calls onTapReport with the reason the user picked.
    override fun displayReportDialog(reasons: List<ReportReason>) {
        ReportPostDialog(requireContext(), reasons, this::onTapReport).show()
    }

    private fun onTapReport(reason: ReportReason) {
        presenter.reportPost(reason)
    }

    // isOwnPost chooses the sheet: the owner gets edit and delete options, and everyone else gets
    // the report option.
    private fun onTapOptions(post: CommunityPost) {
        if (post.isOwnPost) {
            displayEditBottomSheet(post)
        } else {
            displayReportBottomSheet(post)
        }
    }

    // The sheet's callback only hands this post to the presenter. It does not send a report by
    // itself.
    private fun displayReportBottomSheet(post: CommunityPost) {
        ReportPostBottomSheet.show(parentFragmentManager, post.id) {
            presenter.setReportedPost(post)
        }
    }

    // The first lambda handles edit and the second handles delete.
    private fun displayEditBottomSheet(post: CommunityPost) {
        EditPostBottomSheet.show(parentFragmentManager, {
            navigateToEditPost(post)
        }, {
            displayDeleteDialog(post)
        })
    }

    private fun navigateToEditPost(post: CommunityPost) {
        // The discussion-tab flag is passed on unchanged from this fragment's own arguments.
        navigate(
            PostDetailFragmentDirections.navigateToEditPostFragment(post, isDiscussionTab())
        )
    }

    // The presenter is asked to delete only from the dialog's confirm callback.
    private fun displayDeleteDialog(post: CommunityPost) {
        val title = requireContext().getString(R.string.community_post_bottom_dialog_delete_title)
        val body = requireContext().getString(R.string.community_post_bottom_dialog_delete_body)
        GenericDeleteDialog(requireContext(), title, body) {
            deletePost(post)
        }.show()
    }

    private fun deletePost(post: CommunityPost) {
        presenter.deletePost(post)
    }

    override fun onReportSucceeded() {
        ReportPostSuccessDialog(requireContext()).show()
    }

    // The safe call skips the snackbar when the fragment is no longer attached to an activity at
    // the time the failure arrives.
    override fun onReportFailed(message: String) {
        activity?.apply {
            SnackbarUtils.getGenericErrorSnackbar(this, message).show()
        }
    }

    // This redisplays the post as it was stored in the arguments bundle, not any copy the
    // presenter may hold.
    override fun updatePostInfo() {
        displayPost(requirePostArg())
    }

    override fun navigateBack() {
        popBackStack()
    }

    override fun hideProgress() {
        requireView().progressBar.hide()
    }

    override fun showProgress() {
        requireView().progressBar.show()
    }

    // The presenter unsubscribes before the superclass stop runs. Comments are fetched only in
    // onViewCreated, so a stop followed by a restart reloads nothing.
    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    // Each call parses the arguments bundle again; nothing is cached.
    private fun requirePostArg() = PostDetailFragmentArgs.fromBundle(requireArguments())
        .communityPost

    private fun isDiscussionTab() = PostDetailFragmentArgs.fromBundle(requireArguments())
        .isDiscussionTab
}
