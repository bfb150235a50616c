/*
 * Reads the app set ID through the Play services GoogleApi machinery. Three static constants wire
 * the API: a client key, an AppSetClientBuilder, and the Api pairing them under "AppSet.API",
 * which the constructor passes with no options and default settings. getAppSetIdInfo checks
 * availability first and either schedules an AppSetIdRequest as a read call or returns an already
 * failed task without contacting the service.
 */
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

public final class PlayServicesAppSetIdClient extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient {
  private static final Api.ClientKey<AppSetClient> CLIENT_KEY = new Api.ClientKey<>();
  
  private static final Api.AbstractClientBuilder<AppSetClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER = new AppSetClientBuilder();
  
  private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppSet.API", CLIENT_BUILDER, CLIENT_KEY);
  
  /**
   * Kept for the availability check, which needs a Context.
   */
  private final Context context;
  
  private final GoogleApiAvailability availability;
  
  PlayServicesAppSetIdClient(Context context, GoogleApiAvailability availability) {
    super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    this.context = context;
    this.availability = availability;
  }
  
  @Override
  public final Task<AppSetIdInfo> getAppSetIdInfo() {
    // Needs Play services version 212800000 or newer.
    if (this.availability.isGooglePlayServicesAvailable(this.context, 212800000) == ConnectionResult.SUCCESS)
      return doRead(TaskApiCall.builder().setFeatures(zze.zza).run(new app.appset.AppSetIdRequest(this)).setAutoResolveMissingFeatures(false).setMethodKey(27601).build()); 
    // API_NOT_CONNECTED is returned when Play services is missing or older than required;
    // FallbackAppSetIdClient treats it as a reason to use its second source.
    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
  }
}
