/*
 * Small helpers that read a cursor column by name and measure the default display of an activity.
 */
package app.aptitude;

import android.app.Activity;
import android.database.Cursor;
import android.util.DisplayMetrics;

public class AppUtils {
    /**
     * Shared by both screen helpers and refilled by each call before it is read.
     */
    static DisplayMetrics metrics = new DisplayMetrics();

    public static String getStringColumn(Cursor cursor, String columnName) {
        try {
            // Exceptions, for example from a missing column whose index is -1, are turned into an
            // empty string.
            return cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            return "";
        }
    }

    public static double getScreenDiagonalInches(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width and height in inches are pixels divided by dpi, the diagonal follows from
        // Pythagoras, and the result is rounded to one decimal; 3 in by 4 in, for example, gives
        // 5.0.
        return Math.round(Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0d) + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0d)) * 10.0d) / 10.0d;
    }

    public static float getScreenWidthDp(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by density give dp; 1080 px at density 3.0, for example, gives 360.
        return metrics.widthPixels / activity.getResources().getDisplayMetrics().density;
    }
}
