// Stand-in for the YouTube Android player's player interface and its nested listener types.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullScreen);
    }

    void setFullscreenControlFlags(int flags);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /** Current time in ms. */
    int getCurrentTimeMillis();

    /** Plays a playlist. */
    void loadPlaylist(String playlistId);

    /** Plays a video from startMs. */
    void loadVideo(String videoId, int startMs);
}
