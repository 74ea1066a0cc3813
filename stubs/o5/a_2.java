// Stand-in for the maps library's marker icon: the drawable it shows.
package o5;

public class a_2 {
    public final int resourceId;

    a_2(int resourceId) {
        this.resourceId = resourceId;
    }
}
