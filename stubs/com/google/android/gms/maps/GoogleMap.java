// Stand-in for the maps library's map (not usable here: it draws only through Google Play
// services). A plain map that keeps its type, settings, markers and camera.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public int mapType;
    public boolean myLocationEnabled;
    public final UiSettings settings = new UiSettings();
    public final List<MarkerOptions> markers = new ArrayList<>();
    public CameraUpdate camera;

    public void setMapType(int type) { mapType = type; }
    public UiSettings getUiSettings() { return settings; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void clear() { markers.clear(); }
    public void addMarker(MarkerOptions marker) { markers.add(marker); }
    /**
     * Moves the camera at once, unlike the real map, which animates.
     */
    public void animateCamera(CameraUpdate update) { camera = update; }
}
