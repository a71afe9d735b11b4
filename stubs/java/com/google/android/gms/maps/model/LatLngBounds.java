// Stand-in for the map model of Google Play services (com.google.android.gms.maps.model), which no registry
// serves for the support library.
package com.google.android.gms.maps.model;

/** A rectangle of positions given by its south-west and north-east corners. */
public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
