/*
 * Shows a licence dialog once per app version and removes older question databases when it does.
 * showEulaIfNeeded keys the acceptance flag as eula_ plus the versionCode in the default shared
 * preferences, so each new versionCode asks again. Accepting stores the flag and dismisses the
 * dialog; declining finishes the host activity. deleteOldDatabases runs every time the dialog is
 * about to show.
 */
package app.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.garlelio.aptitude.R;

import java.io.File;

public class EulaManager {
    private static String oldDbName = "Aptitude_Questions.db";
    private static String questionsDbName = "Aptitude Questions.db";
    private Activity activity;
    private Context context;
    private String eulaPrefix = "eula_";

    public EulaManager(Activity hostActivity, Context hostContext) {
        this.activity = hostActivity;
        this.context = hostContext;
    }

    private PackageInfo loadPackageInfo() {
        try {
            // Only versionCode and versionName are read from the result.
            return this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null on failure, and showEulaIfNeeded then throws a NullPointerException
            // when it reads versionCode.
            return null;
        }
    }

    public void deleteOldDatabases() {
        File oldFile = this.context.getDatabasePath(questionsDbName);
        File oldFile2 = this.context.getDatabasePath(oldDbName);
        // At most one file is deleted per call: if both exist, only Aptitude Questions.db goes,
        // and the other waits for a later call.
        if (oldFile.exists()) {
            this.context.deleteDatabase(questionsDbName);
        } else if (oldFile2.exists()) {
            this.context.deleteDatabase(oldDbName);
        }
    }

    public void showEulaIfNeeded() {
        PackageInfo versionInfo = loadPackageInfo();
        final String key = this.eulaPrefix + versionInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // A missing key reads as false, so a fresh install or a new versionCode shows the dialog;
        // versionCode 12, for example, checks eula_12.
        if (!prefs.getBoolean(key, false)) {
            final String title = this.activity.getString(R.string.app_name) + " v" + versionInfo.versionName;
            deleteOldDatabases();
            final String message = this.activity.getString(R.string.eula_text) + this.activity.getString(R.string.updates);
            // setCancelable(false) blocks dismissal by back press or outside taps, so the user
            // must pick accept or decline.
            new AlertDialog.Builder(this.activity).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean(key, true);
                    // commit writes synchronously, so the flag is stored before the dialog closes.
                    edit.commit();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing is stored on decline, so the dialog appears again at the next check.
                    EulaManager.this.activity.finish();
                }
            }).create().show();
        }
    }
}
