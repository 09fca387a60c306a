/*
 * Builds a check-in row holder and fills it from one SavedCheckIn: mood image, time, formatted
 * mood name, anxiety level and a click handler. The adapter calls inflate once per created holder
 * and bind on every reuse. Because bind rewrites every view and replaces the listener each time, a
 * recycled row shows no leftover data.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import java.util.Locale

class CheckInViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView){
    companion object {
        fun inflate(
            layoutInflater: LayoutInflater,
            root: ViewGroup,
            attachToRoot: Boolean = false
        ): CheckInViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_check_in, root, attachToRoot)
            return CheckInViewHolder(view)
        }
    }

    fun bind(
        checkIn: SavedCheckIn,
        clickListener: (SavedCheckIn) -> Unit
    ) {
        with(itemView) {
            findViewById<ImageView>(R.id.moodImage).setImageResource(checkIn.image)
            findViewById<TextView>(R.id.timeTv).text =
                checkIn.timeString
            // The mood name is a string resource id. It is resolved, lowercased with the device's
            // default locale, and then put into the formatted mood template.
            findViewById<TextView>(R.id.moodTv).text =
                context.getString(R.string.checkin_mood_formatted, itemView.context.getString(checkIn.moodName).lowercase(Locale.getDefault()))
            findViewById<TextView>(R.id.anxietyLevelTv).text =
                context.getString(R.string.anxiety_level_formatted, checkIn.anxietyLevel)

            // The listener is set on the whole row, so a tap anywhere reports the check-in from
            // the latest bind. Rebinding replaces the listener, so a recycled row never reports an
            // earlier item.
            setOnClickListener {
                clickListener(checkIn)
            }
        }
    }
}
