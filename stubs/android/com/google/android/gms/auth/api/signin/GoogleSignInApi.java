// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (no Play services here).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

// No sign-in service: no account is cached, and the sign-in screen is an Intent for the
// absent service whose result carries the account in GoogleSignInAccount.EXTRA_* extras.
public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<GoogleSignInResult>(
                new GoogleSignInResult(null, new Status(Status.SIGN_IN_REQUIRED)), false);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null, new Status(Status.SIGN_IN_REQUIRED));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data), new Status(Status.SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }
}
