// Stand-in for the maps library's camera update factory.
package m5;

import com.google.android.gms.maps.model.LatLng;

public class b_2 {
    public static a_2 b(LatLng target, float zoom) {
        return new a_2(target, zoom);
    }
}
