/*
 * Displays a learn-more video row that holds a YouTube player view. inflate creates the holder,
 * and each bind starts the player's initialization for that item. Once the player is ready, the
 * item's content is cued unless the player was restored, in which case it keeps its earlier state.
 * A failure is only logged.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import kotlinx.android.synthetic.main.list_item_learn_more_video.view.*

/**
 * The item's content is the video id; the player cues it without starting it.
 */
class LearnMoreVideoViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {
    override fun bind(item: LearnMoreItem) {
        itemView.youtubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
                // The player argument may be null, and then nothing is cued.
                if (!wasRestored) player?.cueVideo(item.content)
            }

            override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorReason: YouTubeInitializationResult?) {
                // The user sees no error on failure; the reason only reaches this debug log.
                Log.d("MindShiftTest", "LearnMoreVideoViewHolder :: onInitializationFailure :: $errorReason")
            }
        })
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreVideoViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_video, root, attachToRoot)
            return LearnMoreVideoViewHolder(view)
        }
    }
}
