/*
 * Fills a saved thought-journal row. bind writes the entry's time, worry and balanced thought into
 * text views and sets up to three thinking-trap icons through setIcons. It also sends clicks on
 * the row to the caller along with the entry. inflate creates the holder from
 * list_item_thought_journal_entry without attaching it to the parent.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.models.local.ThoughtJournalListItem

import kotlinx.android.synthetic.main.list_item_thought_journal_entry.view.*

class SavedThoughtJournalEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        listItem: ThoughtJournalListItem.SavedThoughtJournalItem,
        clickListener: (SavedThoughtJournalEntry) -> Unit
    ) = with(itemView) {
        val savedThoughtJournalEntry = listItem.savedThoughtJournalEntry
        timeTv.text = savedThoughtJournalEntry.timeString
        worryTv.text = savedThoughtJournalEntry.worry
        balancedThoughtTv.text = savedThoughtJournalEntry.balancedThought
        setIcons(savedThoughtJournalEntry)
        setOnClickListener {
            clickListener(savedThoughtJournalEntry)
        }
    }

    // Each of the three slots takes the trap at its index, or null once the index is past the end
    // of the list. For example, two traps fill trapOneIv and trapTwoIv and leave trapThreeIv to
    // hide. Traps beyond the third are not shown.
    fun setIcons(journalEntry: SavedThoughtJournalEntry) {
        setTrapImage(itemView.trapOneIv, journalEntry.thinkingTraps.getOrNull(0))
        setTrapImage(itemView.trapTwoIv, journalEntry.thinkingTraps.getOrNull(1))
        setTrapImage(itemView.trapThreeIv, journalEntry.thinkingTraps.getOrNull(2))
    }

    // Every call ends in show or hide, so a recycled row's slot is reset for the new entry instead
    // of keeping whatever state an earlier entry left it in.
    private fun setTrapImage(imageView: ImageView, trap: ThinkingTrap?) {
        with(imageView) {
            if (trap != null) {
                setImageResource(trap.smallIcon)
                show()
            } else {
                hide()
            }
        }
    }

    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): SavedThoughtJournalEntryViewHolder =
            SavedThoughtJournalEntryViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_thought_journal_entry,
                    root,
                    attachToRoot
                )
            )
    }
}
