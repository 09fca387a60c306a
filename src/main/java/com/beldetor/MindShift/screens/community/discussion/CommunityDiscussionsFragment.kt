/*
 * Runs a community discussion screen with two parts: a snapping carousel of announcements with a
 * row of dot indicators, and a paged list of posts that can be narrowed by tags. The presenter is
 * built in onCreateView, subscribed in onViewCreated and unsubscribed in onStop, and it calls back
 * through the View methods here to show announcements, posts, progress and report results. Taps
 * from CommunityPostsAdapter either go to the presenter (upvote, bookmark, report, delete) or open
 * navigation, bottom sheets and dialogs. Reporting is split in two steps: the post is stored in
 * the presenter first, and the chosen reason is sent afterwards.
 */
package com.beldetor.MindShift.screens.community.discussion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.AnnouncementsListAdapter
import com.beldetor.MindShift.common.adapters.CommunityPostsAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.GenericDeleteDialog
import com.beldetor.MindShift.common.dialogs.RedirectDialog
import com.beldetor.MindShift.common.dialogs.ReportPostDialog
import com.beldetor.MindShift.common.dialogs.ReportPostSuccessDialog
import com.beldetor.MindShift.common.extensions.addPaginationListener
import com.beldetor.MindShift.common.extensions.displayTags
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.navigate
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.beldetor.MindShift.common.views.EditPostBottomSheet
import com.beldetor.MindShift.common.views.ReportPostBottomSheet
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostTag
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_community_discussions.*

class CommunityDiscussionsFragment : BaseFragment(), CommunityDiscussionsContract.View {

    override lateinit var presenter: CommunityDiscussionsContract.Presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The presenter is built here so it already exists when onViewCreated calls subscribe, and
        // a fresh one is made every time the view is recreated.
        presenter = CommunityDiscussionsPresenter(
            this,
            Injector.provideNetworkUtil(requireContext()),
            Injector.providePostActivityRepository(requireContext()),
            Injector.provideAnnouncementsRepository(requireContext())
        )

        return inflater.inflate(
            R.layout.fragment_community_discussions, container, false
        )
    }

    override val disposables = CompositeDisposable()

    private lateinit var postsAdapter: CommunityPostsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with unsubscribe in onStop.
        presenter.subscribe()

        submitBtn.setOnClickListener {
            shareSomething()
        }
        btn_filter.setOnClickListener {
            onTapFilter()
        }
        btn_clear_all.setOnClickListener {
            onTapClearFilter()
        }

        postsAdapter = CommunityPostsAdapter(
            ::onTapUpvote,
            ::onTapBookmark,
            ::onTapOptions,
            ::onTapPost
        )
        postsRv.adapter = postsAdapter
        // When the list nears its end, the next page is requested using the last loaded post's
        // date as the cursor. If the adapter is empty or that post has no date, nothing is
        // fetched.
        postsRv.addPaginationListener(
            Constants.COMMUNITY_POSTS_PER_PAGE
        ) {
            postsAdapter.getLastPost()?.postDate?.let { presenter.fetchMorePosts(it) }
        }
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    // Starts both loads: the announcements and the first unfiltered page of posts.
    override fun setupAnnouncements() {
        presenter.fetchAnnouncements()
        presenter.fetchPosts()
    }

    override fun displayAnnouncements(announcements: List<AnnouncementCommunity>) {
        // Results can arrive after the fragment is detached, so without a context nothing is
        // inflated.
        if (context == null) return

        // The snap helper makes the carousel settle on a single card. The scroll listener below
        // reuses the same helper to find which card that is.
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(announcementsRv)

        group_dots.removeAllViews()
        // One dot is added per announcement and only the first starts selected. For example, 3
        // announcements give 3 dots with index 0 selected.
        announcements.forEachIndexed { i, _ ->
            val dot = layoutInflater.inflate(R.layout.item_dot, null)
            dot.isSelected = (i == 0)
            group_dots.addView(dot)
        }

        announcementsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dots are updated only once scrolling stops. Settling on the third card gives
                // position 2, which selects the third dot.
                if (announcementsRv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    announcementsRv.layoutManager?.let {
                        val position =
                            it.getPosition(snapHelper.findSnapView(it)!!)
                        updateDots(position)
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        announcementsRv.adapter =
            AnnouncementsListAdapter(
                announcements,
                ::onTapAnnouncement
            )
    }

    private fun onTapAnnouncement(url: String) {
        RedirectDialog(requireContext(), url).show()
    }

    // Selects the dot whose index matches and deselects all others. The ?. calls do nothing when
    // group_dots is null.
    fun updateDots(index: Int) {
        group_dots?.children?.forEachIndexed { i, view ->
            view.isSelected = (i == index)
        }
    }

    override fun shareSomething() {
        navigate(
            CommunityDiscussionsFragmentDirections.navigateToShareSomethingFragment(
                isDiscussionTab = true
            )
        )
    }

    override fun displayFilter(tags: List<PostTag>) {
        flex_filter.displayTags(tags)
    }

    // Posts are appended, not replaced, which is why both filter handlers clear the adapter before
    // fetching.
    override fun displayPosts(posts: List<CommunityPost>) {
        postsAdapter.addItems(posts)
        postsRv.show()
    }

    private fun onTapFilter() {
        // After tags are chosen, the chips and clear button are shown and the list is hidden and
        // emptied. The fetch then starts from a first page filtered by tagsString, and
        // displayPosts shows the list again.
        PostFilterBottomSheet.show(parentFragmentManager, { tagsString ->
            flex_filter.show()
            btn_clear_all.show()
            postsRv.hide()
            postsAdapter.clearAll()
            presenter.fetchPosts(tagsString)
        })
    }

    // Undoes the filter: hides the chips and clear button, empties the list and fetches the first
    // unfiltered page.
    private fun onTapClearFilter() {
        postsRv.hide()
        flex_filter.hide()
        btn_clear_all.hide()
        postsAdapter.clearAll()
        presenter.fetchPosts()
    }


    // Rebinds one row after the presenter changes that post's state, such as an upvote or
    // bookmark.
    override fun refreshAdapter(position: Int) {
        postsRv.adapter?.notifyItemChanged(position)
    }

    // The row is removed only when the attached adapter is a CommunityPostsAdapter; otherwise the
    // call does nothing.
    override fun notifyItemRemoved(position: Int) {
        (postsRv.adapter as? CommunityPostsAdapter)?.removeItem(position)
    }

    override fun onReportSucceeded() {
        ReportPostSuccessDialog(requireContext()).show()
    }

    // The snackbar needs an activity, so nothing is shown while the fragment is detached.
    override fun onReportFailed(message: String) {
        activity?.let {
            SnackbarUtils.getGenericErrorSnackbar(
                it,
                message
            ).show()
        }
    }

    override fun showProgress() {
        progressBar.show()
    }

    override fun hideProgress() {
        progressBar.hide()
    }

    private fun onTapUpvote(post: CommunityPost, position: Int) {
        presenter.onTapUpvote(post, position)
    }

    private fun onTapBookmark(post: CommunityPost, position: Int) {
        presenter.onTapBookmark(post, position)
    }

    private fun onTapPost(post: CommunityPost) {
        navigate(
            CommunityDiscussionsFragmentDirections.navigateToPostDetailFragment(
                post,
                true
            )
        )
    }

    // The options sheet depends on ownership: the user's own posts get edit and delete, and other
    // posts get report.
    private fun onTapOptions(post: CommunityPost, position: Int) {
        if (post.isOwnPost) displayEditBottomSheet(post, position)
        else displayReportBottomSheet(post, position)
    }

    private fun displayReportBottomSheet(post: CommunityPost, position: Int) {
        // The post and position are stored in the presenter before the reason dialog opens,
        // because reportPost later receives only the reason.
        ReportPostBottomSheet.show(parentFragmentManager, post.id) {
            presenter.setReportedPost(post, position)
            displayReportDialog()
        }
    }

    private fun displayReportDialog() {
        ReportPostDialog(requireContext(), presenter.getReportReasons(), ::onTapReport).show()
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

    // Uses the same destination as shareSomething, but passes the post so the screen opens with it
    // for editing.
    private fun navigateToEditPost(post: CommunityPost) {
        navigate(
            CommunityDiscussionsFragmentDirections.navigateToShareSomethingFragment(
                post,
                true
            )
        )
    }

    // Deletion happens only after the user confirms in this dialog. The position is passed along
    // with the post to the presenter.
    private fun displayDeleteDialog(post: CommunityPost, position: Int) {
        GenericDeleteDialog(
            requireContext(),
            requireContext().getString(R.string.community_post_bottom_dialog_delete_title),
            requireContext().getString(R.string.community_post_bottom_dialog_delete_body)
        ) { deletePost(post, position) }.show()
    }

    private fun deletePost(post: CommunityPost, position: Int) {
        presenter.deletePost(post, position)
    }
}
