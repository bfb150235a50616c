// Stand-in for the YouTube Android player's YouTubePlayerView: sets up a player that plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    /** The player from the last setup, or null before any. */
    public Player getPlayer() {
        return player;
    }

    /** Keeps the video or playlist it was given and its position; decodes and plays nothing. */
    public static class Player implements YouTubePlayer {

        private String videoId, playlistId;

        private int timeMs;

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void setOnFullscreenListener(YouTubePlayer.OnFullscreenListener listener) {
        }

        @Override
        public int getCurrentTimeMillis() {
            return timeMs;
        }

        @Override
        public void loadPlaylist(String playlistId) {
            this.playlistId = playlistId;
        }

        @Override
        public void loadVideo(String videoId, int startMs) {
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
