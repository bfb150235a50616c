/*
 * Stands in for the ads SDK's (Volley) HTTP stack: a(request) performs the request.
 */
package com.google.android.gms.internal.ads;

import java.io.IOException;

public interface fa {
    r9 a(u9 request) throws IOException;
}
