// Stand-in for an outside download library that no registry serves.
// Here: downloads the url into the app's external files/download dir (or its cache dir),
// named after the url's last path segment, reporting progress to the FileCallback on the
// main thread. The tag is the caller's Context.
// Like the app's HttpManager, the system property "floathotel.server", when set, replaces the
// scheme, host and port of the url.
package com.lzy.okgo.request;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final FileCallback callback) {
        // The tag must be a Context here, because the download folder is taken from it; in OkGo
        // the tag can be any object and is used to cancel requests.
        final Context context = (Context) tag;
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("floathotel.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.get(server);
            target = target.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
        }
        Request request = new Request.Builder().url(target).build();
        client.newCall(request).enqueue(new Callback() {
            // Network failures are dropped here, as are unsuccessful responses below, so the
            // callback hears nothing, whereas OkGo reports such errors to the callback's onError.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = context.getCacheDir();
                }
                List<String> segments = call.request().url().pathSegments();
                final File file = new File(dir, segments.get(segments.size() - 1));
                long total = response.body().contentLength();
                long current = 0;
                long lastSize = 0;
                long lastTime = System.nanoTime() / 1000000;
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.nanoTime() / 1000000;
                        if (now - lastTime >= 200) {
                            progress(main, callback, current, total, (current - lastSize) * 1000 / (now - lastTime));
                            lastSize = current;
                            lastTime = now;
                        }
                    }
                } finally {
                    out.close();
                    response.close();
                }
                long elapsed = Math.max(1, System.nanoTime() / 1000000 - lastTime);
                progress(main, callback, current, current, (current - lastSize) * 1000 / elapsed);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(file, call, response);
                    }
                });
            }
        });
    }

    private static void progress(Handler main, final FileCallback callback, final long current, final long total, final long speed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgress(current, total, total > 0 ? (float) current / total : 0, speed);
            }
        });
    }
}
