/*
 * Builds a category row holder and fills it with the category's icon, title and title color. bind
 * resolves the icon and color against the row's context each time it runs, so a recycled row takes
 * the new category's look.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory

class ComfortZoneCategoryViewHolder(
    itemView: View
): RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false): ComfortZoneCategoryViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_comfort_zone_challenge_category, root, attachToRoot)
            return ComfortZoneCategoryViewHolder(view)
        }
    }

    fun bind(category: ComfortZoneCategory) {
        with(itemView) {
            findViewById<ImageView>(R.id.categoryImage).setImageResource(category.getIcon())
            findViewById<TextView>(R.id.categoryTitle).text = category.title
            // getTextColor gives a color resource id, not a color value. ContextCompat.getColor
            // turns it into the actual color for the current theme before setTextColor uses it.
            findViewById<TextView>(R.id.categoryTitle).setTextColor(
                ContextCompat.getColor(context, category.getTextColor())
            )
        }
    }
}
