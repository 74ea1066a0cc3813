// Stand-in for the maps library's map settings: the three switches the app turns on.
package m5;

public class i_2 {
    public boolean zoomControls, compass, myLocationButton;

    public void a(boolean on) { myLocationButton = on; }
    public void b(boolean on) { zoomControls = on; }
    public void c(boolean on) { compass = on; }
}
