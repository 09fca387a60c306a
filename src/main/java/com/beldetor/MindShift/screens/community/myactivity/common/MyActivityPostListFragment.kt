/*
 * Shows a list of community posts and forwards every tap (upvote, bookmark, options, open) to a
 * presenter, which answers through the View contract methods to draw posts, errors, progress and
 * report results. Loading runs only while the page is both resumed and visible to the user, and
 * only once until onPause or a hidden hint clears the flag; onStop unsubscribes. Own posts open an
 * edit/delete sheet and other posts open a report sheet that leads to a reason dialog. Subclasses
 * supply the presenter, the empty-list text and whether user comments are shown.
 */
package com.beldetor.MindShift.screens.community.myactivity.common

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.CommunityPostsAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.GenericDeleteDialog
import com.beldetor.MindShift.common.dialogs.ReportPostDialog
import com.beldetor.MindShift.common.dialogs.ReportPostSuccessDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.navigate
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.beldetor.MindShift.common.views.EditPostBottomSheet
import com.beldetor.MindShift.common.views.ReportPostBottomSheet
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.screens.community.myactivity.CommunityMyActivityFragmentDirections
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_my_activity_posts_fragment.*

abstract class MyActivityPostListFragment(private val reasons: List<ReportReason>) :
    BaseFragment(R.layout.fragment_my_activity_posts_fragment),
    MyActivityPostListContract.View {
    override val disposables = CompositeDisposable()
    override lateinit var presenter: MyActivityPostListContract.Presenter
    // Set when a subscribe has been issued. Cleared by onPause and by a hidden visibility hint, so
    // the next visible, resumed moment loads again.
    private var alreadyFetched: Boolean = false
    private var isOnResume: Boolean = false
    private var isVisibleToUser: Boolean = false
    protected open val showUserComment: Boolean = false

    abstract fun createPresenter(): MyActivityPostListContract.Presenter
    protected abstract val emptyMessageRes: Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_subtitle_empty_list.setText(emptyMessageRes)
        recycler_view.layoutManager = LinearLayoutManager(context)
        // subscribeIfVisible needs isOnResume to be true before it touches the presenter, and that
        // only happens after this line, so the lateinit is set by the time it is read.
        presenter = createPresenter()
    }

    override fun onStop() {
        // The matching subscribe comes back through onResume, because onPause has already cleared
        // alreadyFetched.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun showPosts(posts: List<CommunityPost>) {
        // A new adapter is built on every call, so each result replaces the old rows instead of
        // adding to them.
        val adapter = CommunityPostsAdapter(
            upvoteAction = { post, pos -> onTapUpvote(post, pos) },
            bookmarkAction = { post, pos -> onTapBookmark(post, pos) },
            optionsAction = { post, pos -> onTapOptions(post, pos) },
            tapAction = { post -> onTapPost(post) },
            showUserComment
        )
        recycler_view.adapter = adapter
        adapter.addItems(posts)
        // Exactly one of the list and the empty group is visible. For example, an empty posts list
        // hides the recycler and shows the empty message.
        recycler_view.visibility = if (posts.isNotEmpty()) VISIBLE else GONE
        group_empty_post_List.visibility = if (posts.isNotEmpty()) GONE else VISIBLE
    }

    // Errors fall back to the empty state; the throwable itself is not shown.
    override fun showError(throwable: Throwable) {
        recycler_view.visibility = GONE
        group_empty_post_List.visibility = VISIBLE
    }

    override fun refreshAdapter(position: Int) {
        recycler_view.adapter?.notifyItemChanged(position)
    }

    // If no CommunityPostsAdapter is attached yet, the call does nothing.
    override fun notifyItemRemoved(position: Int) {
        (recycler_view.adapter as? CommunityPostsAdapter)?.removeItem(position)
    }

    private fun onTapBookmark(post: CommunityPost, position: Int) {
        presenter.onTapBookmark(post, position)
    }

    private fun onTapUpvote(post: CommunityPost, position: Int) {
        presenter.onTapUpvote(post, position)
    }

    open fun onTapOptions(post: CommunityPost, position: Int) {
        // isOwnPost alone decides whether the user can edit and delete the post or can only report
        // it.
        if(post.isOwnPost) displayEditBottomSheet(post, position) else displayReportBottomSheet(post, position)
    }

    private fun displayReportBottomSheet(post: CommunityPost, position: Int) {
        ReportPostBottomSheet.show(parentFragmentManager, post.id) {
            // The post and position are stored in the presenter first, because reportPost later
            // receives only the chosen reason.
            presenter.setReportedPost(post, position)
            displayReportDialog()
        }
    }

    private fun displayReportDialog() {
        ReportPostDialog(requireContext(), reasons) { reason ->
            onTapReport(reason)
        }.show()
    }

    private fun onTapReport(reason: ReportReason) {
        presenter.reportPost(reason)
    }

    private fun displayEditBottomSheet(post: CommunityPost, position: Int) {
        EditPostBottomSheet.show(
            parentFragmentManager,
            { navigateToEditPost(post) },
            { displayDeleteDialog(post, position) })
    }

    private fun navigateToEditPost(post: CommunityPost) {
        navigate(
            CommunityMyActivityFragmentDirections.navigateToEditPostFragment(
                communityPost = post,
                false
            )
        )
    }

    private fun displayDeleteDialog(post: CommunityPost, position: Int) {
        val context = requireContext()
        val title = requireContext().getString(R.string.community_post_bottom_dialog_delete_title)
        val body = requireContext().getString(R.string.community_post_bottom_dialog_delete_body)
        // The post is deleted only when the dialog is confirmed; dismissing it leaves the list
        // unchanged.
        GenericDeleteDialog(context, title, body) { deletePost(post, position) }.show()
    }

    private fun deletePost(post: CommunityPost, position: Int) {
        presenter.deletePost(post, position)
    }

    private fun onTapPost(post: CommunityPost) {
        navigate(
            CommunityMyActivityFragmentDirections.navigateToPostDetailFragment(
                communityPost = post,
                false
            )
        )
    }

    override fun onReportSucceeded() {
        ReportPostSuccessDialog(requireContext()).show()
    }

    override fun showProgress() {
        progressBar.show()
    }

    override fun hideProgress() {
        progressBar.hide()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        // Becoming visible can start a load; becoming hidden arms a reload. For example, swiping
        // away and back while resumed calls subscribe again.
        if (isVisibleToUser) {
            subscribeIfVisible()
        } else {
            alreadyFetched = false
        }
    }

    override fun onReportFailed(message: String) {
        activity?.let {
            SnackbarUtils.getGenericErrorSnackbar(it, message).show()
        }
    }

    override fun onResume() {
        super.onResume()
        isOnResume = true
        subscribeIfVisible()
    }

    // Fetches once per resume, only while the page is resumed and visible to the user.
    private fun subscribeIfVisible() {
        if (isVisibleToUser && isOnResume && !alreadyFetched) {
            // The flag is set before subscribing, so calls from both onResume and
            // setUserVisibleHint produce one subscribe.
            alreadyFetched = true
            presenter.subscribe()
        }
    }

    override fun onPause() {
        isOnResume = false
        // Clearing both flags means the next onResume, if the page is visible, loads fresh data.
        alreadyFetched = false
        super.onPause()
    }
}
