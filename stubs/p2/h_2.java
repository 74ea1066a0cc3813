// Stand-in for the downloader library (not served here): its configuration.
package p2;

public class h_2 {
    final boolean databaseEnabled;

    h_2(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static a_2 f() {
        return new a_2();
    }

    public static class a_2 {
        private boolean databaseEnabled;

        public a_2 b(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        public h_2 a() {
            return new h_2(databaseEnabled);
        }
    }
}
