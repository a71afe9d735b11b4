// Stand-in for the place picker of Google Play services (com.google.android.gms.location.places.ui), which no
// registry serves.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Asks another activity to pick a place and reads the place back from its result.
 *
 * The request is an Intent with action ACTION_PICK_PLACE; when bounds were set it carries
 * EXTRA_BOUNDS. Whatever activity answers it returns RESULT_OK with a result Intent holding
 * EXTRA_NAME and EXTRA_ADDRESS (String) and EXTRA_LATITUDE and EXTRA_LONGITUDE (double).
 */
public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    /** double[4]: south-west latitude, south-west longitude, north-east latitude, north-east longitude. */
    public static final String EXTRA_BOUNDS = "bounds";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    public static Place getPlace(Intent data, Context context) {
        LatLng latLng = new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0),
                data.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static class IntentBuilder {

        private LatLngBounds mBounds;

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            mBounds = bounds;
            return this;
        }

        /** Declares Google's two exceptions as the real picker does; this one throws neither. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (mBounds != null) {
                intent.putExtra(EXTRA_BOUNDS, new double[]{
                        mBounds.southwest.latitude, mBounds.southwest.longitude,
                        mBounds.northeast.latitude, mBounds.northeast.longitude});
            }
            return intent;
        }
    }
}
