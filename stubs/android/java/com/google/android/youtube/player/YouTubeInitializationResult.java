// Small local stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player), written for this project from the app's calls; not the
// library's code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** The outcome of initialising a player. The stand-in always succeeds. */
public enum YouTubeInitializationResult {
    SUCCESS;

    /** Whether the user could fix the failure through the error dialog. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog naming the result; requestCode would tag the result of a fix, and none is offered. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
