/*
 * Stands in for the ads SDK's local config type that AdSettings hands out; nothing here reads its
 * members.
 */
package com.google.android.gms.internal.ads;

public final class rj {
}
