/*
 * Stands in for the ads SDK's (Volley) disk cache: a() (initialize) makes its folder. Nothing
 * stores entries in the stand-in, so the size limit goes unused.
 */
package com.google.android.gms.internal.ads;

import java.io.File;

public final class oa {
    private final File root;

    public oa(File root, int maxSizeBytes) {
        this.root = root;
    }

    public void a() {
        root.mkdirs();
    }
}
