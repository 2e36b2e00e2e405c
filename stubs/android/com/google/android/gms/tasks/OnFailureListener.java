// Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks): the Play
// services SDK can't work here without the Play services app.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
