// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the Play
// services SDK can't work here without the Play services app.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
