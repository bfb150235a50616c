package com.google.android.gms.internal.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds the AppSetClient for the AppSet API; the options argument is ignored because the API
 * takes no options.
 */
final class AppSetClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
    return new AppSetClient(context, looper, settings, callbacks, failedListener);
  }
}
