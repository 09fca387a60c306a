// Small local stand-in for the YouTube Android Player API's YouTubePlayer
// (com.google.android.youtube.player), written for this project from the app's calls; not the
// library's code.
package com.google.android.youtube.player;

/** A video player. The stand-in's player plays nothing. */
public interface YouTubePlayer {

    /** Something that can set up a player, such as a YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /** Loads the video without starting it. */
    void cueVideo(String videoId);

    /** Loads the video and starts it. */
    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);
}
