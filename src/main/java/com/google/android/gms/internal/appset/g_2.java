package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zze;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class g_2 extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient {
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
  public final Task<AppSetIdInfo> getAppSetIdInfo() {
    // Needs Play services version 212800000 or newer.
    if (this.l.isGooglePlayServicesAvailable(this.k, 212800000) == ConnectionResult.SUCCESS)
      return doRead(TaskApiCall.builder().setFeatures(zze.zza).run(new app.appset.AppSetIdRequest(this)).setAutoResolveMissingFeatures(false).setMethodKey(27601).build()); 
    // API_NOT_CONNECTED is returned when Play services is missing or older than required; h_2
    // treats it as a reason to use its second source.
    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
  }
}
