// Stand-in for the maps library's marker icon factory.
package o5;

public class b_2 {
    public static a_2 a(int resourceId) {
        return new a_2(resourceId);
    }
}
