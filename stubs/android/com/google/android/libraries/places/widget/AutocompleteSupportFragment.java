// Stand-in for Places' AutocompleteSupportFragment (com.google.android.libraries.places.widget): the served Places SDK has another API and needs Google's servers.
// A search field: typed text is looked up with Android's Geocoder (keeping the matches inside the
// location restriction when one is set), the matches are listed, and the one tapped goes to the PlaceSelectionListener;
// a failed lookup goes to its onError.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {
    private static final int STATUS_ERROR = 13;
    private List<Place.Field> placeFields = Collections.emptyList();
    private RectangularBounds locationRestriction;
    private PlaceSelectionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Place> found = new ArrayList<>();
    private ArrayAdapter<String> shown;
    private EditText query;
    private Geocoder geocoder;
    private final Runnable search = this::search;

    public void setPlaceFields(List<Place.Field> fields) {
        placeFields = new ArrayList<>(fields);
    }

    public void setLocationRestriction(RectangularBounds bounds) {
        locationRestriction = bounds;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
        listener = placeSelectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stub shows its own search field and match list inside the fragment, whereas the
        // Places widget opens a separate autocomplete screen when the field is tapped.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        query = new EditText(inflater.getContext());
        query.setSingleLine(true);
        query.setHint(android.R.string.search_go);
        root.addView(query);
        ListView list = new ListView(inflater.getContext());
        shown = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(shown);
        root.addView(list);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                main.removeCallbacks(search);
                main.postDelayed(search, 300);
            }
        });
        query.setOnEditorActionListener((v, actionId, event) -> {
            main.removeCallbacks(search);
            search();
            return true;
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            Place place = found.get(position);
            showMatches(Collections.emptyList());
            if (place.getName() != null) query.setText(place.getName());
            main.removeCallbacks(search);
            if (listener != null) listener.onPlaceSelected(place);
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        main.removeCallbacks(search);
        super.onDestroyView();
    }

    /**
     * Nothing here checks that Places was initialized, while the Places widget fails when it was
     * not.
     */
    private void search() {
        final String text = query.getText().toString().trim();
        if (text.isEmpty()) {
            showMatches(Collections.emptyList());
            return;
        }
        if (geocoder == null) geocoder = new Geocoder(requireContext(), Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 20, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(text, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    fail(errorMessage);
                }
            });
            return;
        }
        final Geocoder lookup = geocoder;
        new Thread(() -> {
            try {
                deliver(text, lookup.getFromLocationName(text, 20));
            } catch (IOException | IllegalArgumentException e) {
                fail(e.getMessage());
            }
        }).start();
    }

    /** Shows the matches inside the restriction, unless the text changed meanwhile. */
    private void deliver(String text, List<Address> addresses) {
        RectangularBounds box = locationRestriction;
        List<Place> places = new ArrayList<>();
        if (addresses != null) for (Address a : addresses) {
            // The restriction is applied on the device after the lookup: of at most 20 geocoder
            // results, those outside the box or without coordinates are dropped, so fewer than 5
            // may show. The Places SDK sends the restriction with its request instead.
            if (places.size() < 5 && (box == null || inside(a, box))) places.add(toPlace(a));
        }
        main.post(() -> {
            if (isAdded() && text.equals(query.getText().toString().trim())) showMatches(places);
        });
    }

    private void fail(String message) {
        main.post(() -> {
            if (isAdded() && listener != null) listener.onError(new Status(STATUS_ERROR, message));
        });
    }

    private static boolean inside(Address a, RectangularBounds box) {
        return a.hasLatitude() && a.hasLongitude()
                && a.getLatitude() >= box.getSouthwest().latitude && a.getLatitude() <= box.getNortheast().latitude
                && a.getLongitude() >= box.getSouthwest().longitude && a.getLongitude() <= box.getNortheast().longitude;
    }

    private Place toPlace(Address a) {
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        // The name is the geocoder's feature name, or the first address line, not a name from
        // Places.
        String name = a.getFeatureName() != null ? a.getFeatureName() : line;
        LatLng at = a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
        // The id here is the coordinates as "lat,lng" with six decimals, not a Places place ID.
        String id = at == null ? null : String.format(Locale.US, "%.6f,%.6f", at.latitude, at.longitude);
        return new Place(placeFields.contains(Place.Field.ID) ? id : null,
                placeFields.contains(Place.Field.NAME) ? name : null,
                placeFields.contains(Place.Field.ADDRESS) ? line : null,
                placeFields.contains(Place.Field.LAT_LNG) ? at : null);
    }

    private void showMatches(List<Place> places) {
        found.clear();
        found.addAll(places);
        shown.clear();
        for (Place p : places) {
            shown.add(p.getName() != null && p.getAddress() != null ? p.getName() + "\n" + p.getAddress()
                    : p.getName() != null ? p.getName() : String.valueOf(p.getAddress()));
        }
        shown.notifyDataSetChanged();
    }
}
