// Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common): the Play
// services SDK can't work here without the Play services app. These stand-ins are the services, so
// they are always available; an error code would get a plain dialog naming it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always SUCCESS here, unlike Play services, which reports missing or outdated services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services: error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
