// Stand-in for the maps library's marker options: position, rotation and icon.
package o5;

import com.google.android.gms.maps.model.LatLng;

public class d_2 {
    public LatLng position;
    public float rotation;
    public a_2 icon;

    public d_2 G(LatLng position) { this.position = position; return this; }
    public d_2 H(float rotation) { this.rotation = rotation; return this; }
    public d_2 C(a_2 icon) { this.icon = icon; return this; }
}
