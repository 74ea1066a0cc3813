// Stand-in for the maps library's map (not usable here: it draws only through Google Play
// services). A plain map that keeps its type, settings, markers and camera.
package m5;

import java.util.ArrayList;
import java.util.List;

import o5.d_2;

public class c_2 {
    public int mapType;
    public boolean myLocationEnabled;
    public final i_2 settings = new i_2();
    public final List<d_2> markers = new ArrayList<>();
    public a_2 camera;

    public void g(int type) { mapType = type; }
    public i_2 e() { return settings; }
    public void h(boolean enabled) { myLocationEnabled = enabled; }
    public void c() { markers.clear(); }
    public void a(d_2 marker) { markers.add(marker); }
    public void b(a_2 update) { camera = update; }
}
