/*
 * Shows a fixed list of post comments. It creates a PostCommentViewHolder for each row and passes
 * the comment at each position to that holder's bind.
 */
package com.beldetor.MindShift.common.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.PostComment

class PostCommentAdapter(private val list: List<PostComment>) :
    RecyclerView.Adapter<PostCommentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostCommentViewHolder {
        return PostCommentViewHolder.inflate(parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * getItemCount keeps position within 0 until list.size.
     */
    override fun onBindViewHolder(holder: PostCommentViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
