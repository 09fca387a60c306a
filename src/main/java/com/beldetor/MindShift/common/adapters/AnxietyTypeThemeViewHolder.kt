/*
 * Inflates one theme row and fills it from the bound theme: an icon from the theme's resource id,
 * then its title and content text.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.anxietytype.Theme

import kotlinx.android.synthetic.main.list_item_anxiety_type_theme.view.*

class AnxietyTypeThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false) = AnxietyTypeThemeViewHolder(
            layoutInflater.inflate(R.layout.list_item_anxiety_type_theme, root, attachToRoot)
        )
    }

    fun bind(theme: Theme) {
        with(itemView) {
            // Every field is set on every bind, so a recycled row keeps nothing from its previous
            // theme.
            themeIcon.setImageResource(theme.getIconResId())
            titleTv.text = theme.title
            contentTv.text = theme.content
        }
    }
}
