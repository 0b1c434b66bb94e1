// Stand-in for Google Maps' LocationSource (com.google.android.gms.maps): where the map takes the
// phone's position from.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
