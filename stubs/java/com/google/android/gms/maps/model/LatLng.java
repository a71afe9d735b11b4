// Stand-in for the map model of Google Play services (com.google.android.gms.maps.model), which no registry
// serves for the support library.
package com.google.android.gms.maps.model;

/** A position in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
