package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;

import p2.i_2;

import app.appsetid.AppSetIdInfo;

public final class g_2 extends GoogleApi<Api.ApiOptions.NoOptions> implements s1.b_2 {
  private static final Api.ClientKey<a_2> m = new Api.ClientKey<>();
  
  private static final Api.AbstractClientBuilder<a_2, Api.ApiOptions.NoOptions> n = new f_2();
  
  /**
   * Binds the builder and the client key under one API name; both are static so every instance
   * shares them.
   */
  private static final Api<Api.ApiOptions.NoOptions> o = new Api<>("AppSet.API", n, m);
  
  private final Context k;
  
  private final GoogleApiAvailability l;
  
  g_2(Context context, GoogleApiAvailability availability) {
    super(context, o, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    this.k = context;
    this.l = availability;
  }
  
  @Override
  public final p2.f_2<AppSetIdInfo> a() {
    // Needs Play services version 212800000 or newer.
    if (this.l.isGooglePlayServicesAvailable(this.k, 212800000) == 0)
      return e(TaskApiCall.a().d(s1.f_2.a).b(new app.appset.AppSetIdRequest(this)).c(false).e(27601).a()); 
    // Status 17 is returned when Play services is missing or older than required; h_2 treats 17 as
    // a reason to use its second source.
    return i_2.d(new ApiException(new Status(17)));
  }
}
