/*
 * An indeterminate progress dialog styled with R.style.MyTheme that uses R.drawable.pdialog as its
 * spinner.
 */
package app.aptitude;

import android.app.ProgressDialog;
import android.content.Context;

import com.garlelio.aptitude.R;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context, R.style.MyTheme);
        setIndeterminate(true);
        setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.pdialog));
    }
}
