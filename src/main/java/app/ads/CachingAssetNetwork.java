/*
 * Builds a Volley RequestQueue whose network layer tries to answer some requests through a py
 * client before falling back to the parent BasicNetwork behaviour. createRequestQueue pairs this
 * network with a DiskBasedCache under the app's cache directory, starts the new queue and returns
 * it. For each request, performRequest checks the request's method and matches its URL against a
 * pattern taken from AdsSettingsManager. It tries py only when both checks pass and vc0.u accepts
 * the context, and returns py's response if that is non-null.
 */
package app.ads;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.py;
import com.google.android.gms.internal.ads.vc0;
import com.google.android.gms.internal.ads.yp;

import app.adclient.AdsInitializer;
import app.adclient.AdsSettingsManager;

import java.io.File;
import java.util.regex.Pattern;

public final class CachingAssetNetwork extends BasicNetwork {
    private final Context appContext;

    private CachingAssetNetwork(Context appContext, BaseHttpStack stack) {
        super(stack);
        this.appContext = appContext;
    }

    public static RequestQueue createRequestQueue(Context context) {
        CachingAssetNetwork cachingAssetNetwork = new CachingAssetNetwork(context, new HurlStack());
        File file = new File(context.getCacheDir(), "admob_volley");
        // The cache sits in the admob_volley subfolder of getCacheDir() and gets 20971520 (20 ×
        // 1024 × 1024) as its size argument; the queue gets 4 network threads.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(file, 20971520), cachingAssetNetwork, 4);
        requestQueue.start();
        return requestQueue;
    }

    @Override
    public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Only GET requests are considered here; any other method goes straight to
        // super.performRequest.
        if (request.getMethod() == Request.Method.GET) {
            String url = request.getUrl();
            yp urlPatternFlag = gq.h4;
            AdsSettingsManager settings = AdsSettingsManager.getInstance();
            // Pattern.matches must match the whole URL, not just part of it, so a partial match
            // falls through to the normal path.
            if (Pattern.matches((String) settings.getValue(urlPatternFlag), url)) {
                AdsInitializer.initialize();
                if (vc0.u(this.appContext, 13400000)) {
                    py assetClient = new py(this.appContext);
                    NetworkResponse response = assetClient.a(request);
                    if (response != null) {
                        AdLogger.log("Got gmscore asset response: " + request.getUrl());
                    } else {
                        AdLogger.log("Failed to get gmscore asset response: " + request.getUrl());
                    }
                    // A null response from py is not treated as an error: the request is sent
                    // again through super.performRequest below.
                    if (response != null) {
                        return response;
                    }
                }
            }
        }
        return super.performRequest(request);
    }
}
