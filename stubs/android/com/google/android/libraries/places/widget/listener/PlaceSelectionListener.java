// Stand-in for Places' PlaceSelectionListener (com.google.android.libraries.places.widget.listener): the served Places SDK has another API and needs Google's servers.
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
