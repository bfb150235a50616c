// Stand-in for the YouTube Android player's base activity, which player screens extend.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
