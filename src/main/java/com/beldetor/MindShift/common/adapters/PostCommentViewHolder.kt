/*
 * Wraps a CommentItemView built in code as a RecyclerView row. inflate creates the view from the
 * parent's context, and bind forwards the comment to it.
 */
package com.beldetor.MindShift.common.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.PostComment
import com.beldetor.MindShift.screens.community.post.comment.CommentItemView

class PostCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The as? cast makes bind do nothing for any other view type. Holders created by inflate
     * always pass the cast.
     */
    fun bind(comment: PostComment) = with(itemView) {
        (itemView as? CommentItemView)?.bind(comment)
    }

    companion object {
        fun inflate(root: ViewGroup) : PostCommentViewHolder {
            return PostCommentViewHolder(CommentItemView(root.context))
        }
    }
}
