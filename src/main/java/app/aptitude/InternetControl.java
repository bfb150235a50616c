/*
 * Checks the connection when started and tells the user on the host activity when the device is
 * offline.
 */
package app.aptitude;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class InternetControl {
    private final Activity activity;
    private final Context context;

    public InternetControl(Activity hostActivity, Context hostContext) {
        this.activity = hostActivity;
        this.context = hostContext;
    }

    public void start() {
        if (!new NetworkChecker(this.context).isConnected()) {
            Toast.makeText(this.activity, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
