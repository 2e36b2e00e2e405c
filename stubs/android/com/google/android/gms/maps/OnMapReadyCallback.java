// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): the Play services SDK can't work here without the Play services app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
