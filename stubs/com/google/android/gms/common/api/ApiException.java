/*
 * Stands in for Play services' ApiException: a failure carrying a Status, whose code b() gives.
 */
package com.google.android.gms.common.api;

public final class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super("Status code " + status.getStatusCode());
        this.status = status;
    }

    public int b() {
        return status.getStatusCode();
    }
}
