// Stand-in for the YouTube Android player's YouTubePlayerView: sets up a player that plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements b_2.c_2 {

    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(String developerKey, b_2.b_3 listener) {
        player = new Player();
        listener.b(this, player, false);
    }

    /** The player from the last setup, or null before any. */
    public Player getPlayer() {
        return player;
    }

    /** Keeps the video or playlist it was given and its position; decodes and plays nothing. */
    public static class Player implements b_2 {

        private String videoId, playlistId;

        private int timeMs;

        @Override
        public void b(int flags) {
        }

        @Override
        public void a(b_2.a_2 listener) {
        }

        @Override
        public int d() {
            return timeMs;
        }

        @Override
        public void e(String playlistId) {
            this.playlistId = playlistId;
        }

        @Override
        public void c(String videoId, int startMs) {
            this.videoId = videoId;
            timeMs = startMs;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getPlaylistId() {
            return playlistId;
        }
    }
}
