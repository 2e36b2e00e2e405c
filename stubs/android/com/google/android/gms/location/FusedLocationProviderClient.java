// Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms.location): the
// Play services SDK can't work here without the Play services app. The last location is the newest
// fix Android's LocationManager holds over its providers (null when there is none); without the
// location permission the task fails with the SecurityException.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null
                        || fix.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) newest = fix;
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
