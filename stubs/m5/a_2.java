// Stand-in for the maps library's camera update: where the camera goes, and its zoom.
package m5;

import com.google.android.gms.maps.model.LatLng;

public class a_2 {
    public final LatLng target;
    public final float zoom;

    a_2(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
