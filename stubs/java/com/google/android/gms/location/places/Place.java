// Stand-in for the Places API of Google Play services (com.google.android.gms.location.places), which no
// registry serves.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place the user picked: its name, address and position. */
public class Place {

    private final CharSequence mName;
    private final CharSequence mAddress;
    private final LatLng mLatLng;

    public Place(CharSequence name, CharSequence address, LatLng latLng) {
        mName = name;
        mAddress = address;
        mLatLng = latLng;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
