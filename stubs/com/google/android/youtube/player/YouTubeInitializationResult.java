// Stand-in for the YouTube Android player's YouTubeInitializationResult: why player setup failed.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** Whether the user can fix the error. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** Dialog that helps the user fix the error. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
