package com.ralnerio.freestrangervideo.Utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One shared wait dialog and a toast that may be called from any thread.
 */
public class AppHelper {

    private static ProgressDialog dialog;

    /**
     * Shows an indeterminate, non-cancelable dialog with the message, closing any earlier one.
     */
    public static void showDialog(Context context, String message) {
        hideDialog();
        dialog = ProgressDialog.show(context, "", message, true, false);
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Posts the toast to the main thread, so background tasks can call it.
     */
    public static void CustomToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
