// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps): the Play services SDK can't work here without the Play services app.
// The stand-in maps need no set-up, so this always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
