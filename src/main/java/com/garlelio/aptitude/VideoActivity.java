/*
 * Plays one video in a full-screen window with a view above it. onCreate reads the mode and video
 * id from the intent and starts setting up the player view with this activity as its callback. The
 * callback method that takes a YouTubeInitializationResult handles failure. The other callback,
 * when the state is not restored, hooks a listener and then plays the video one of two ways
 * depending on the mode. Request code 1 is shared between the failure path and onActivityResult,
 * which retries the setup.
 */
package com.garlelio.aptitude;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;

public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private AdView adView;

    /**
     * Starts at 0, and is updated from the player by the listener hooked in
     * onInitializationSuccess, so the non-"PL" call uses the last recorded value.
     */
    private int currentTime = 0;

    private YouTubePlayerView playerView;

    private String mode, videoId;

    private YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // The request code 1 here is the one onActivityResult checks before calling the player
            // setup again.
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // Nothing is hooked or started again when the player state was restored.
        if (!wasRestored) {
            player.setFullscreenControlFlags(8);
            player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(final boolean fullScreen) {
                    // Hide the banner while the player is in full screen
                    currentTime = player.getCurrentTimeMillis();
                    // The listener records the player's position and sets the view's visibility
                    // from the flag: GONE when true, VISIBLE when false.
                    adView.setVisibility(fullScreen? View.GONE : View.VISIBLE);
                }
            });
            // "PL" passes only the id; every other mode also passes currentTime.
            if (mode.equals("PL"))
                player.loadPlaylist(videoId);
            else
                player.loadVideo(videoId, currentTime);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 1 triggers a retry; other results are ignored.
        if (requestCode == 1)
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Video", null);
        adView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
     	adView.loadAd(adRequest);
        Intent intent = getIntent();
        mode = intent.getStringExtra("Mode");
        videoId = intent.getStringExtra("Id");
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }
}
