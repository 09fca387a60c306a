/*
 * Binds one coping card row by branching on the card's subtype. A NewCopingCard shows fixed text
 * in an accent colour with the plus icon, and the whole row is its click target. A
 * CustomCopingCard shows its own content, and only its edit button reports clicks.
 * DefaultCopingCard and QuickReliefCard show plain content with nothing clickable. Holders are
 * reused across cards, so bind resets visibility and listeners on every call.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.CopingCard
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.DefaultCopingCard
import com.beldetor.MindShift.data.models.local.NewCopingCard
import com.beldetor.MindShift.data.models.local.QuickReliefCard

import kotlinx.android.synthetic.main.list_item_coping_card.view.*

class CopingCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        /**
         * Inflates list_item_coping_card into a new holder. attachToRoot defaults to false because
         * RecyclerView adds item views to the parent itself.
         */
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup,
            attachToRoot: Boolean = false
        ): CopingCardViewHolder {
            return CopingCardViewHolder(
                layoutInflater.inflate(R.layout.list_item_coping_card, root, attachToRoot)
            )
        }
    }

    fun bind(card: CopingCard, listener: (CopingCard) -> Unit) {

        itemView.apply {
            // The row click is cleared first because a reused holder may still carry a
            // NewCopingCard's listener. Only the NewCopingCard branch sets it again.
            setOnClickListener(null)
            when (card) {
                is NewCopingCard -> {
                    copingCardTv.text = context.getString(R.string.new_coping_card_content)
                    copingCardTv.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gradient_coping_card_custom_end
                        )
                    )
                    editCardBtn.hide()
                    plusIcon.show()
                    setOnClickListener { listener(card) }
                }
                is CustomCopingCard -> {
                    copingCardTv.text = card.content
                    copingCardTv.setTextColor(ContextCompat.getColor(context, R.color.font_dark))
                    editCardBtn.show()
                    plusIcon.hide()
                    // The listener receives the custom card itself, so the caller can tell which
                    // card to edit.
                    editCardBtn.setOnClickListener { listener(card) }
                }
                is DefaultCopingCard -> {
                    copingCardTv.text = card.content
                    copingCardTv.setTextColor(ContextCompat.getColor(context, R.color.font_dark))
                    editCardBtn.hide()
                    plusIcon.hide()
                    // The button is hidden, but its listener is still cleared so that a custom
                    // card previously bound to this holder cannot be reported for this card.
                    editCardBtn.setOnClickListener(null)

                }
                is QuickReliefCard -> {
                    copingCardTv.text = card.content
                    copingCardTv.setTextColor(ContextCompat.getColor(context, R.color.font_dark))
                    editCardBtn.hide()
                    plusIcon.hide()
                    // The same reset as for default cards, for the same reason.
                    editCardBtn.setOnClickListener(null)
                }
            }
        }
    }
}
