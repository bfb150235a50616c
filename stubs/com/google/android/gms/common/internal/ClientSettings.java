/*
 * Stands in for Play services' client settings, which the stand-in clients do not read.
 */
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
