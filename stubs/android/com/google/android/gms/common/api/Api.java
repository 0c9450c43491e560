// Stand-in for Google Play services' com.google.android.gms.common.api.Api (no Play services here).
package com.google.android.gms.common.api;

// Names an API that GoogleApiClient.Builder.addApi takes, with its options type O.
public final class Api<O> {

    public Api() {
    }
}
