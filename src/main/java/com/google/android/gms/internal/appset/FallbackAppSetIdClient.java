/*
 * Combines two AppSetIdClient sources behind one call. The first source's task is chained with
 * continueWithTask, so the choice is made once it completes: success, cancellation and failures
 * other than ApiException pass through unchanged, and for an ApiException the status code decides
 * between using the second source, replacing the error with a readable message, or returning the
 * failure as is.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Tries the Play services source first and falls back to LocalAppSetIdStore for some error codes.
 */
public final class FallbackAppSetIdClient implements AppSetIdClient {
  private final AppSetIdClient playServicesClient;
  
  private final AppSetIdClient localClient;
  
  public FallbackAppSetIdClient(Context context) {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    this.playServicesClient = new PlayServicesAppSetIdClient(context, availability);
    // Both sources are built once here and reused by every call.
    this.localClient = LocalAppSetIdStore.create(context);
  }
  
  @Override
  public final Task<AppSetIdInfo> getAppSetIdInfo() {
    return this.playServicesClient.getAppSetIdInfo().continueWithTask(task -> {
      if (!task.isSuccessful() && !task.isCanceled()) {
        Exception exception = task.getException();
        if (exception instanceof ApiException) {
          int statusCode = ((ApiException) exception).getStatusCode();
          // These codes fall back to the second source; 43000 and TIMEOUT get a readable error.
          if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != CommonStatusCodes.API_NOT_CONNECTED) {
            if (statusCode == 43000) {
              // Assigned rather than returned, yet the final return hands it back just as the
              // TIMEOUT branch does.
              task = Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            } else if (statusCode == CommonStatusCodes.TIMEOUT) {
              return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
            }
          } else {
            // The second source's task, success or failure, becomes the result.
            task = this.localClient.getAppSetIdInfo();
          }
        }
      }
      return task;
    });
  }
}
