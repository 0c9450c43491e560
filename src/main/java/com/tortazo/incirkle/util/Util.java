/*
 * Keeps at most one app-wide progress dialog in a static field. showProgress first hides any
 * dialog already shown, then opens a new one only over an Activity that is not finishing.
 * hideProgress dismisses the dialog and clears the field.
 */
package com.tortazo.incirkle.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class Util {

    private static ProgressDialog progressDialog;

    public static void showProgress(Context context) {
        hideProgress();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so a later showProgress starts fresh.
        progressDialog = null;
    }
}
