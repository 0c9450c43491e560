// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (no Play services here).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

// The signed-in account, read from the extras of the sign-in result Intent.
public class GoogleSignInAccount {

    // Extra keys of the result Intent of the sign-in screen (EXTRA_EMAIL is required).
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    private final String email;
    private final String id;
    private final String givenName;
    private final String familyName;
    private final String displayName;

    GoogleSignInAccount(Intent data) {
        email = data.getStringExtra(EXTRA_EMAIL);
        id = data.getStringExtra(EXTRA_ID);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
        displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
