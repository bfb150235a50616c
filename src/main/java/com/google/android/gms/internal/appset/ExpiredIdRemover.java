package com.google.android.gms.internal.appset;

import com.google.android.gms.common.util.DefaultClock;

final class ExpiredIdRemover implements Runnable {
  final LocalAppSetIdStore store;
  
  /**
   * The second argument is accepted but never stored.
   */
  ExpiredIdRemover(LocalAppSetIdStore cache, h2.f_2 ignored) {
    this.store = cache;
  }
  
  @Override
  public final void run() {
    // A value of -1 means no expiry time is set, and the check below skips it.
    long expiresAt = this.store.getExpiryTime();
    // Acts only when a time is set and it has passed.
    if (expiresAt != -1L && DefaultClock.getInstance().currentTimeMillis() > expiresAt)
      LocalAppSetIdStore.clearId(LocalAppSetIdStore.getPrefs(this.store)); 
  }
}
