// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (no Play services here).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

// Holds a result that is already known; setResultCallback delivers it on the main thread.
public class PendingResult<R extends Result> {

    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
