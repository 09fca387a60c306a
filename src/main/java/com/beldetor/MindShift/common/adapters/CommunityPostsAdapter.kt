/*
 * Keeps a growing list of community posts for a RecyclerView and sends each row's actions to the
 * caller's callbacks. Posts are appended in batches, removed one at a time or cleared, and each
 * change issues the matching notify call.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.CommunityPost

class CommunityPostsAdapter(
    private val upvoteAction: (CommunityPost, Int) -> Unit,
    private val bookmarkAction: (CommunityPost, Int) -> Unit,
    private val optionsAction: (CommunityPost, Int) -> Unit,
    private val tapAction: (CommunityPost) -> Unit,
    private val showUserComment: Boolean = false
) : RecyclerView.Adapter<CommunityPostsViewHolder>() {

    private val list = mutableListOf<CommunityPost>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityPostsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return CommunityPostsViewHolder.inflate(layoutInflater, parent, showUserComment)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CommunityPostsViewHolder, position: Int) {
        // The holder's adapter position is also passed in, so the callbacks receive the row index.
        holder.bind(list[holder.adapterPosition], holder.adapterPosition, upvoteAction, bookmarkAction, optionsAction, tapAction)
    }

    fun addItems(posts: List<CommunityPost>) {
        val previousItemCount = list.size
        list.addAll(posts)
        // With 10 posts and 5 added, rows 10 to 14 are reported as inserted; an empty batch
        // reports a count of 0.
        notifyItemRangeInserted(previousItemCount, list.size - previousItemCount)
    }

    fun removeItem(position: Int) {
        list.removeAt(position)

        notifyItemRemoved(position)
        // Rows after the removed one shift up by one, so they are rebound to refresh their stored
        // positions; removing index 1 of 5 rebinds rows 1 to 3.
        notifyItemRangeChanged(position, itemCount - position)
    }

    fun clearAll() {
        list.clear()
        notifyDataSetChanged()
    }

    fun getLastPost(): CommunityPost? {
        // Returns null when the list is empty.
        return list.lastOrNull()
    }

}
