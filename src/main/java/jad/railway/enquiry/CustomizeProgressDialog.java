/*
 * Shows and hides a modal material-style progress spinner. show builds a separate inner dialog
 * from the context given to the one-argument constructor, applies the ProgressDialog theme and a
 * four-colour MaterialProgressBar, and keeps it in the dialog field; dismiss closes that kept
 * dialog.
 */
package jad.railway.enquiry;

import android.app.Dialog;
import android.content.Context;

import com.materialprogress.MaterialProgressBar;

/**
 * Purpose : To display material design progress dialog.
 */

public class CustomizeProgressDialog extends Dialog {

    Context mContext;
    CustomizeProgressDialog dialog;
    MaterialProgressBar progress1;

    public CustomizeProgressDialog(final Context context) {
        super(context);
        mContext = context;
    }

    public CustomizeProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomizeProgressDialog show(CharSequence message) {
        dialog = new CustomizeProgressDialog(mContext, R.style.ProgressDialog);
        dialog.setContentView(R.layout.view_material_progress);
        progress1 = (MaterialProgressBar) dialog.findViewById(R.id.progress1);
        progress1.setColorSchemeResources(R.color.progress_stroke_red,
                R.color.progress_stroke_green, R.color.progress_stroke_blue,
                R.color.progress_stroke_orange);

        // Lets the user cancel the spinner with Back.
        dialog.setCancelable(true);

        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Returns the kept dialog, which is null if show was never called.
     */
    public CustomizeProgressDialog dismiss(CharSequence message) {
        if (dialog != null) {
            dialog.dismiss();
        }
        return dialog;
    }


}
