// Stand-in for the YouTube Android player's player interface and its nested listener types.
package com.google.android.youtube.player;

public interface b_2 {

    /** Initialisation listener: a on failure, b on success. */
    interface b_3 {
        void a(c_2 provider, YouTubeInitializationResult result);

        void b(c_2 provider, b_2 player, boolean wasRestored);
    }

    /** Player provider. */
    interface c_2 {
        void a(String developerKey, b_3 listener);
    }

    /** Fullscreen listener. */
    interface a_2 {
        void a(boolean fullScreen);
    }

    void b(int flags);

    void a(a_2 listener);

    /** Current time in ms. */
    int d();

    /** Plays a playlist. */
    void e(String playlistId);

    /** Plays a video from startMs. */
    void c(String videoId, int startMs);
}
