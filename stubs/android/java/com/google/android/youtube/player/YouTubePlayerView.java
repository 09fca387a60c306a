// Small local stand-in for the YouTube Android Player API's YouTubePlayerView
// (com.google.android.youtube.player), written for this project from the app's calls; not the
// library's code.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A black video area. Initialising it always succeeds and hands the listener a player that plays
 * nothing.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId) {
        }

        @Override
        public void loadVideo(String videoId) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }
    };

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }
}
