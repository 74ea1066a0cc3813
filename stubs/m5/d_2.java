// Stand-in for the maps library's map-ready callback.
package m5;

public interface d_2 {
    void a(c_2 map);
}
