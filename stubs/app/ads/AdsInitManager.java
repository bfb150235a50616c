/*
 * Stands in for the ads SDK's start-up owner: initialize(context, tag) starts the ads SDK.
 */
package app.ads;

import android.content.Context;

public interface AdsInitManager {
    void initialize(Context context, String tag);
}
