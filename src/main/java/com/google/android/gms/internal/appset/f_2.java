package com.google.android.gms.internal.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import x1.c_2;

/**
 * Builds the a_2 client for the AppSet API; the options argument is ignored because the API takes
 * no options.
 */
final class f_2 extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, y1.b_2 settings, Object options, c_2 callbacks, x1.h_2 failedListener) {
    return new a_2(context, looper, settings, callbacks, failedListener);
  }
}
