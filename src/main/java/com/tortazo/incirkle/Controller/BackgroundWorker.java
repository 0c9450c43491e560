/*
 * Runs one form POST through WebServiceBase off the main thread and hands the reply text to
 * delegate on the main thread. data must be called before execute, since doInBackground reads
 * parms. settype(true) suppresses the progress dialog that onPreExecute otherwise shows over a
 * live activity. onPostExecute dismisses that dialog before calling processFinish.
 */
package com.tortazo.incirkle.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tortazo.incirkle.webservice.WebServiceBase;

import java.util.HashMap;

public class BackgroundWorker extends AsyncTask<String, Void, String> {

    public AsyncResponse delegate = null;
    Context ctx;
    HashMap<String, String> parms = new HashMap<String, String>();
    boolean type = false;
    /**
     * Created only in onPreExecute; it stays null when the dialog is skipped.
     */
    ProgressDialog progressDialog;

    public BackgroundWorker(Context ctx) {
        this.ctx = ctx;
    }

    // Keeps the parameters that are posted with the request.
    public void data(HashMap<String, String> parms) {
        this.parms = parms;
    }

    // true: no progress dialog while the request runs.
    public void settype(boolean type) {
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog needs an Activity window that is not finishing, so an application context
        // gets no dialog.
        if (!type && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first URL argument is used. A null reply, which WebServiceBase returns on any
        // failure, becomes an empty string, so processFinish never receives null.
        String result = WebServiceBase.post(params[0], parms);
        if (result == null) {
            return "";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Dismiss is guarded and its exceptions caught, since it can throw when the activity's
            // window is already gone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a delegate the reply is dropped.
        if (delegate != null) {
            delegate.processFinish(result);
        }
    }
}
