// Stand-in for the downloader library (not served here): its entry point.
package p2;

import android.content.Context;

public class g_2 {
    static h_2 config;

    public static void c(Context context, h_2 downloadConfig) {
        config = downloadConfig;
    }

    public static i_2 b(String url, String dirPath, String fileName) {
        return new i_2(url, dirPath, fileName);
    }
}
