// Stand-in for the maps library's map settings: the three switches the app turns on.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean zoomControls, compass, myLocationButton;

    public void setCompassEnabled(boolean on) { compass = on; }
    public void setMyLocationButtonEnabled(boolean on) { myLocationButton = on; }
    public void setZoomControlsEnabled(boolean on) { zoomControls = on; }
}
