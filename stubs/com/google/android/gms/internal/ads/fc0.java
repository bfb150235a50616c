/*
 * Stands in for an ads SDK value type that AdSettings hands out; nothing here reads its members.
 */
package com.google.android.gms.internal.ads;

public final class fc0 {
}
