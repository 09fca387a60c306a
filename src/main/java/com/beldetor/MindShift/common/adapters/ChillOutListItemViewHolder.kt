/*
 * Builds a chill-out row holder from list_item_chill_out. bind fills the title, duration and
 * description, tints the audio icon with the item's color, and makes the whole row clickable. bind
 * runs on every reuse, so each view and the listener are rewritten for the new item.
 */
package com.beldetor.MindShift.common.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.ChillZoneItem

class ChillOutListItemViewHolder(
    itemView: View
): RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false): ChillOutListItemViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_chill_out, root, attachToRoot)
            return ChillOutListItemViewHolder(view)
        }
    }

    fun bind(listItem: ChillZoneItem, clickListener: (ChillZoneItem) -> Unit) {
        with(itemView) {
            findViewById<TextView>(R.id.titleTv).text = listItem.title
            findViewById<TextView>(R.id.durationTv).text = listItem.duration
            findViewById<TextView>(R.id.subTitleTv).text = listItem.description
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". It throws
            // IllegalArgumentException for a string it cannot parse, so tintHexCode must hold a
            // valid color.
            val color = Color.parseColor(listItem.tintHexCode)
            findViewById<ImageView>(R.id.audioPlayerIcon).imageTintList = ColorStateList.valueOf(color)

            setOnClickListener {
                clickListener(listItem)
            }
        }
    }
}
