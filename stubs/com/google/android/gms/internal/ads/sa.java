/*
 * Stands in for the ads SDK's (Volley) HttpURLConnection stack: sends the request to its URL with
 * its method and returns the status and body; an HTTP error status fails with IOException.
 */
package com.google.android.gms.internal.ads;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class sa implements fa {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public r9 a(u9 request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.m()).openConnection();
        try {
            connection.setRequestMethod(METHODS[request.a()]);
            try (InputStream body = connection.getInputStream()) {
                return new r9(connection.getResponseCode(), body.readAllBytes());
            }
        } finally {
            connection.disconnect();
        }
    }
}
