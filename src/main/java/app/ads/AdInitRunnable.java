/*
 * Packs a deferred call to AdsInitManager.initialize so it can be handed to any executor; the
 * owner and context are captured at construction, and the fixed tag is passed when the runnable
 * runs.
 */
package app.ads;

import android.content.Context;

public final class AdInitRunnable implements Runnable {
    public final AdsInitManager owner;
    public final Context context;
    public final String tag;

    // The tag argument is ignored; the tag is always "admob".
    public AdInitRunnable(AdsInitManager owner, Context context, String unusedTag) {
        this.owner = owner;
        this.context = context;
        this.tag = "admob";
    }

    @Override
    public final void run() {
        this.owner.initialize(this.context, this.tag);
    }
}
