package com.beldetor.MindShift.screens.community.post.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.PostDateFormatter
import com.beldetor.MindShift.data.models.local.PostComment
import kotlinx.android.synthetic.main.view_comment_item.view.*
import java.util.Date

/**
 * One comment: its author, the author's role when an admin, how long ago it was written, and its
 * text. Built in code by the comment list and placed in layouts under a post.
 */
class CommentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_comment_item, this, true)
    }

    fun bind(comment: PostComment) {
        txt_comment_author.text = comment.author
        txt_comment_role.text = comment.authorRole
        txt_comment_time.text = PostDateFormatter(Date()).getDateDifference(comment.createdAt)
        txt_comment_content.text = comment.content
        val adminVisibility = if (comment.isAdmin()) View.VISIBLE else View.GONE
        txt_comment_role.visibility = adminVisibility
        img_comment_admin_badge.visibility = adminVisibility
    }
}
