// Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the Play
// services SDK can't work here without the Play services app.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
