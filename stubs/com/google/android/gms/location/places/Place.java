// Stand-in for Play Services' Place (a picked place).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();

    CharSequence getAddress();
}
