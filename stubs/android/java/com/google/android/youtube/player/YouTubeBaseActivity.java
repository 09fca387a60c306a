// Small local stand-in for the YouTube Android Player API's YouTubeBaseActivity
// (com.google.android.youtube.player), written for this project from the app's calls; not the
// library's code.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity base for screens that host a player; the stand-in player needs nothing from it. */
public class YouTubeBaseActivity extends Activity {
}
