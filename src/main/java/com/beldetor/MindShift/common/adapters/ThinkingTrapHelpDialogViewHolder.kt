/*
 * Fills one help row with a thinking trap's large image, title and description. A row is created
 * with inflate and then filled by bind.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.ThinkingTrap

class ThinkingTrapHelpDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(thinkingTrap: ThinkingTrap) {
        // The help row uses largeIcon rather than a smaller icon, since the image sits next to the
        // full description.
        itemView.findViewById<ImageView>(R.id.trapImage).setImageResource(thinkingTrap.largeIcon)
        itemView.findViewById<TextView>(R.id.trapTitle).text = thinkingTrap.title
        itemView.findViewById<TextView>(R.id.trapHelp).text = thinkingTrap.description
    }

    companion object {
        /**
         * Passing the parent with attachToRoot false lets the row take the parent's layout params
         * while the RecyclerView still adds the view itself.
         */
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup?,
            attachToRoot: Boolean = false
        ): ThinkingTrapHelpDialogViewHolder {
            val rootView =
                layoutInflater.inflate(R.layout.list_item_thinking_trap_help, root, attachToRoot)
            return ThinkingTrapHelpDialogViewHolder(itemView = rootView)
        }
    }

}
