package com.google.android.gms.internal.appset;

import com.google.android.gms.common.util.DefaultClock;

final class d_2 implements Runnable {
  final e_2 k;
  
  /**
   * The second argument is accepted but never stored.
   */
  d_2(e_2 cache, h2.f_2 ignored) {
    this.k = cache;
  }
  
  @Override
  public final void run() {
    // A value of -1 means no expiry time is set, and the check below skips it.
    long expiresAt = this.k.b();
    // Acts only when a time is set and it has passed.
    if (expiresAt != -1L && DefaultClock.getInstance().currentTimeMillis() > expiresAt)
      e_2.f(e_2.c(this.k)); 
  }
}
