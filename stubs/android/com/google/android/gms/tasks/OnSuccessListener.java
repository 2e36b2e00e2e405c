// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks): the Play
// services SDK can't work here without the Play services app.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
