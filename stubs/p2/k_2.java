// Stand-in for the downloader library (not served here): one download, fetched with OkHttp into
// the named folder and file; the listeners are called on the main thread.
package p2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class k_2 {
    private static final OkHttpClient client = new OkHttpClient();
    private static int lastId;

    private final String url, dirPath, fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private f_2 startListener;
    private e_2 progressListener;

    k_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public k_2 F(f_2 listener) { startListener = listener; return this; }
    public k_2 D(d_2 listener) { return this; }
    public k_2 C(b_2 listener) { return this; }
    public k_2 E(e_2 listener) { progressListener = listener; return this; }

    public int K(final c_2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() { public void run() { startListener.a(); } });
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    long total = response.body().contentLength(), done = 0;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; done += n) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final j_2 progress = new j_2(done, total);
                    post(new Runnable() { public void run() { progressListener.a(progress); listener.a(); } });
                } catch (final Exception e) {
                    post(new Runnable() { public void run() { listener.b(new a_2(e.getMessage())); } });
                }
            }
        }).start();
        return ++lastId;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
