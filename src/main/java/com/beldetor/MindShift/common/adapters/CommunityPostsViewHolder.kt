/*
 * Renders one community post row, either as a blurred placeholder or as the full post with author
 * info, tags and an action footer. bind picks the mode, and displayContent fills basic info, tags
 * and footer before wiring the row tap. Expand and collapse state for text and tags is kept on the
 * CommunityPost, so a recycled holder restores it when it is bound again. Whether text or tags are
 * long enough to collapse is measured once, in a one-shot pre-draw listener, and cached on the
 * post. After that, the toggle buttons and line limits follow the cached flag.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.displayTags
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.toggleVisibility
import com.beldetor.MindShift.data.models.local.CommunityPost
import kotlinx.android.synthetic.main.community_posts.view.*

private const val COLLAPSED_ROWS = 2
/**
 * Passed to tagsFl.maxLine when every tag row should show, as opposed to COLLAPSED_ROWS (2) when
 * collapsed.
 */
private const val EXPANDED_ROWS = -1
private const val COLLAPSED_CONTENT = 4
/**
 * Used as contentTv.maxLines for expanded text, a cap high enough to act as the full text, against
 * COLLAPSED_CONTENT (4) lines when collapsed.
 */
private const val EXPANDED_CONTENT = 1000

/**
 * showUserComment is fixed for each holder and gates whether the footer's comment group can appear
 * at all.
 */
class CommunityPostsViewHolder(
    itemView: View,
    private val showUserComment: Boolean
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every callback receives the position as it was at bind time, because each listener captures
     * it when it is wired.
     */
    fun bind(
        post: CommunityPost,
        position: Int,
        upvoteAction: (CommunityPost, Int) -> Unit,
        bookmarkAction: (CommunityPost, Int) -> Unit,
        optionsAction: (CommunityPost, Int) -> Unit,
        tapAction: (CommunityPost) -> Unit
    ) {
        // A post is blurred only while shouldBlur() holds and the reader has not revealed it; once
        // displayAnyway is set, later binds go straight to content.
        if (post.shouldBlur() && post.displayAnyway.not()) {
            displayBlur(
                post,
                position,
                upvoteAction,
                bookmarkAction,
                optionsAction,
                tapAction
            )
            return
        }

        displayContent(
            post,
            position,
            upvoteAction,
            bookmarkAction,
            optionsAction,
            tapAction
        )
    }

    private fun displayBlur(
        post: CommunityPost,
        position: Int,
        upvoteAction: (CommunityPost, Int) -> Unit,
        bookmarkAction: (CommunityPost, Int) -> Unit,
        optionsAction: (CommunityPost, Int) -> Unit,
        tapAction: (CommunityPost) -> Unit
    ) {
        itemView.contentTv.hide()
        itemView.view_blur.show()
        itemView.txt_blur_content.text =
            itemView.context.getString(R.string.community_post_blur_body, post.author)
        // Clears listeners left by an earlier bind of this recycled view, so the blurred row and
        // its upvote, bookmark and options icons do nothing until the post is revealed.
        itemView.setOnClickListener(null)
        itemView.view_upvote.setOnClickListener(null)
        itemView.bookmarkIv.setOnClickListener(null)
        itemView.dotsIv.setOnClickListener(null)
        itemView.btn_blur_read_more.setOnClickListener {
            // Setting the flag on the model makes the reveal persist, so a later bind of the same
            // post skips the blur.
            post.displayAnyway = true
            displayContent(
                post,
                position,
                upvoteAction,
                bookmarkAction,
                optionsAction,
                tapAction
            )
        }
    }

    private fun displayContent(
        post: CommunityPost,
        position: Int,
        upvoteAction: (CommunityPost, Int) -> Unit,
        bookmarkAction: (CommunityPost, Int) -> Unit,
        optionsAction: (CommunityPost, Int) -> Unit,
        tapAction: (CommunityPost) -> Unit
    ) {
        displayBasicInfo(post)
        displayTags(post)
        displayFooter(post, position, upvoteAction, bookmarkAction, optionsAction)

        // Set last so it replaces the null listener that displayBlur may have left on this view.
        itemView.setOnClickListener {
            tapAction(post)
        }
    }

    private fun displayBasicInfo(post: CommunityPost) = with(itemView) {
        txt_time.text = post.postDateDiff
        usernameTv.text = post.author
        roleTv.text = post.authorRole
        contentTv.text = post.content
        contentTv.show()
        view_blur.hide()
        // Bullet, role and admin badge are shown together only for admin authors and are all GONE
        // otherwise.
        bullet_1.visibility = if (post.isAdmin()) View.VISIBLE else View.GONE
        roleTv.visibility = if (post.isAdmin()) View.VISIBLE else View.GONE
        img_admin_badge.visibility = if (post.isAdmin()) View.VISIBLE else View.GONE
        // Applies the cached expandability at once; on a first bind it is null, so the button
        // stays hidden until the pre-draw check decides.
        updateReadMoreButton(post)

        // Once the text is laid out, decide whether it is long enough to be collapsible
        contentTv.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed first so the check runs once per bind and not before every frame.
                    itemView.contentTv.viewTreeObserver.removeOnPreDrawListener(this)
                    // A cached true or false from an earlier bind is kept, so a rebind never
                    // measures again.
                    if (post.isContentExpandable == null) {
                        // More than 4 laid-out lines (the COLLAPSED_CONTENT value) marks the text
                        // as collapsible: 6 lines gives true and shows the toggle, while 3 lines
                        // gives false and hides it.
                        post.isContentExpandable = (itemView.contentTv.lineCount > 4)

                        if (post.isContentExpandable == true) {
                            updateReadMoreButton(post)
                        } else
                            itemView.btn_toggle_text.hide()
                    }
                    return true
                }
            }
        )
    }

    /**
     * Shows and wires the toggle only when expandability is known to be true, and hides it for
     * null or false. Either way it ends in updateContent, so the line limit always matches
     * displayingFullContent.
     */
    fun updateReadMoreButton(post: CommunityPost) = with(itemView) {
        if (post.isContentExpandable == true) {
            btn_toggle_text.setOnClickListener {
                post.displayingFullContent = !post.displayingFullContent
                updateContent(post)
            }
            btn_toggle_text.show()
        } else
            btn_toggle_text.hide()

        updateContent(post)
    }

    private fun updateContent(post: CommunityPost) = with(itemView) {
        // Expanded uses the read_less label and a 1000-line cap; collapsed uses read_more and 4
        // lines.
        val (text, maxLines) = if (post.displayingFullContent) {
            context.getString(R.string.read_less) to EXPANDED_CONTENT
        } else {
            context.getString(R.string.read_more) to COLLAPSED_CONTENT
        }

        btn_toggle_text.text = text
        contentTv.maxLines = maxLines
    }

    private fun displayFooter(
        post: CommunityPost,
        position: Int,
        upvoteAction: (CommunityPost, Int) -> Unit,
        bookmarkAction: (CommunityPost, Int) -> Unit,
        optionsAction: (CommunityPost, Int) -> Unit
    ) = with(itemView) {
        bookmarkIv.isSelected = post.isBookmarked
        bookmarkIv.setOnClickListener {
            bookmarkAction(post, position)
        }

        upvoteCountTv.text = post.upvotesCount.toString()
        commentsCountTv.text = post.commentsCount.toString()
        view_upvote.isSelected = post.isUpvoted
        view_upvote.setOnClickListener {
            upvoteAction(post, position)
        }

        dotsIv.setOnClickListener {
            optionsAction(post, position)
        }

        // The group needs both the holder's showUserComment flag and a comment on the post; if
        // either is missing, it is GONE.
        commentsGroup.visibility = if (showUserComment && post.userComment != null) {
            View.VISIBLE
        } else
            View.GONE
        val userComment = post.userComment
        // The count text and commentItemView are filled whenever a comment exists, even while the
        // group is hidden.
        if (userComment != null) {
            commentsCountDetailedTv.text = resources.getString(
                R.string.community_post_comments_count,
                post.commentsCount.toString()
            )
            commentItemView.bind(userComment)
        }

    }

    private fun displayTags(post: CommunityPost) = with(itemView) {
        // Uses the cached result, so null (not yet measured) or false keeps the toggle hidden.
        btn_toggle_tags.toggleVisibility(post.areTagsExpandable == true)
        // Applied before the tags are added, so an unmeasured post lays out with no row limit and
        // the pre-draw check sees the real row count.
        updateTags(post)
        tagsFl.displayTags(post.tags)
        // Once the tags are laid out, decide whether they take more rows than the collapsed limit
        tagsFl.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    tagsFl.viewTreeObserver.removeOnPreDrawListener(this)
                    if (post.areTagsExpandable == null) {
                        // More than 2 flex rows makes the tags collapsible. For example, 3 rows
                        // gives true, so updateTags clamps to 2 rows with show_more; 2 rows gives
                        // false and hides the button.
                        post.areTagsExpandable = (tagsFl.flexLines.size > 2)
                        if (post.areTagsExpandable == true) {
                            updateTags(post)
                            btn_toggle_tags.show()
                        } else {
                            btn_toggle_tags.hide()
                        }
                    }
                    return true
                }
            })

        btn_toggle_tags.setOnClickListener {
            post.displayingAllTags = !post.displayingAllTags
            updateTags(post)
        }
    }

    fun updateTags(
        post: CommunityPost
    ) = with(itemView) {
        // An unmeasured post (null) is treated as expanded so its full height can be measured;
        // otherwise displayingAllTags chooses the row limit and its matching label.
        val (textRes, maxLines) = if (post.areTagsExpandable == null || post.displayingAllTags) {
            R.string.show_less to EXPANDED_ROWS
        } else {
            R.string.show_more to COLLAPSED_ROWS
        }
        btn_toggle_tags.setText(textRes)
        tagsFl.maxLine = maxLines
    }

    companion object {
        /**
         * By default inflates community_posts without attaching it to root, as RecyclerView
         * expects for item views.
         */
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            showUserComment: Boolean,
            attachToRoot: Boolean = false
        ): CommunityPostsViewHolder {
            val view = layoutInflater.inflate(R.layout.community_posts, root, attachToRoot)
            return CommunityPostsViewHolder(
                view,
                showUserComment
            )
        }
    }
}
