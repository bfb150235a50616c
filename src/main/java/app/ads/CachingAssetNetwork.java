/*
 * Builds an x9 queue whose network layer tries to answer some requests through a py client before
 * falling back to the parent ga behaviour. createRequestQueue pairs this network with an oa cache
 * under the app's cache directory, calls d() on the new queue and returns it. For each request,
 * a(...) checks the request's a() value and matches its m() URL against a pattern taken from
 * AdsSettingsManager. It tries py only when both checks pass and vc0.u accepts the context, and
 * returns py's response if that is non-null.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.fa;
import com.google.android.gms.internal.ads.ga;
import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.oa;
import com.google.android.gms.internal.ads.py;
import com.google.android.gms.internal.ads.r9;
import com.google.android.gms.internal.ads.sa;
import com.google.android.gms.internal.ads.u9;
import com.google.android.gms.internal.ads.vc0;
import com.google.android.gms.internal.ads.x9;
import com.google.android.gms.internal.ads.yp;
import com.google.android.gms.internal.ads.zzalt;

import app.adclient.AdsInitializer;
import app.adclient.AdsSettingsManager;

import java.io.File;
import java.util.regex.Pattern;

public final class CachingAssetNetwork extends ga {
    private final Context appContext;

    private CachingAssetNetwork(Context appContext, fa stack) {
        super(stack);
        this.appContext = appContext;
    }

    public static x9 createRequestQueue(Context context) {
        CachingAssetNetwork cachingAssetNetwork = new CachingAssetNetwork(context, new sa());
        File file = new File(context.getCacheDir(), "admob_volley");
        // The cache sits in the admob_volley subfolder of getCacheDir() and gets 20971520 (20 ×
        // 1024 × 1024) as its size argument; the queue gets 4 as its last argument.
        x9 requestQueue = new x9(new oa(file, 20971520), cachingAssetNetwork, 4);
        requestQueue.d();
        return requestQueue;
    }

    @Override
    public final r9 a(u9 request) throws zzalt {
        // Only requests whose a() is 0 are considered here; any other value goes straight to
        // super.a.
        if (request.a() == 0) {
            String url = request.m();
            yp urlPatternFlag = gq.h4;
            AdsSettingsManager settings = AdsSettingsManager.getInstance();
            // Pattern.matches must match the whole URL, not just part of it, so a partial match
            // falls through to the normal path.
            if (Pattern.matches((String) settings.getValue(urlPatternFlag), url)) {
                AdsInitializer.initialize();
                if (vc0.u(this.appContext, 13400000)) {
                    py assetClient = new py(this.appContext);
                    r9 response = assetClient.a(request);
                    if (response != null) {
                        AdLogger.log("Got gmscore asset response: " + request.m());
                    } else {
                        AdLogger.log("Failed to get gmscore asset response: " + request.m());
                    }
                    // A null response from py is not treated as an error: the request is sent
                    // again through super.a below.
                    if (response != null) {
                        return response;
                    }
                }
            }
        }
        return super.a(request);
    }
}
