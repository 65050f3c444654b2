/*
 * Every request goes through call, which runs fetch on the shared pool and, when a callback is
 * given, posts the outcome to the main looper as either onSuccess or onFailure. A non-null form
 * makes fetch send a POST, and null makes it a GET. post builds the form from a map, while report
 * and invalidate send without a callback.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP calls: each runs on a worker thread and answers on the main thread. A POST sends
 * its map as a form.
 */
public class HttpClient {
    /**
     * Cached pool: an idle thread is reused, and a new thread is created when none is free.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void get(String url, HttpCallback callback) {
        call(url, null, callback);
    }

    public static void post(Context context, String url, Map<String, Object> params, HttpCallback callback) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Null values are skipped and the pairs are joined with &, in the map's iteration
                // order; for example, {a=1, b=null, c="x y"} becomes a=1&c=x+y.
                if (e.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
        } catch (IOException ignored) {
        }
        call(url, form.toString(), callback);
    }

    /** Reports an ad event (ApiConfig.EVENT_*) with its fields; the answer is not read. */
    public static void report(Context context, String event, Map<String, Object> params) {
        // Writes the event name into the caller's own map before sending it.
        params.put("event", event);
        post(context, ApiConfig.REPORT_URL, params, null);
    }

    /** Tells the content server that a short video failed to play, so that it serves it no more. */
    public static void invalidate(String id) {
        // The empty form, unlike null, makes this a POST with no body; the id is appended to the
        // query unencoded.
        call(ApiConfig.SHORT_VIDEO_URL + "/invalid?id=" + id, "", null);
    }

    private static void call(final String url, final String form, final HttpCallback callback) {
        POOL.execute(() -> {
            String body = null;
            IOException error = null;
            try {
                body = fetch(url, form);
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            // Without a callback nothing is posted, and the result is dropped.
            if (callback == null) {
                return;
            }
            final String answer = body;
            final IOException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure == null) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure(failure);
                }
            });
        });
    }

    private static String fetch(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For error statuses getInputStream throws, so those answers reach onFailure, not
            // onSuccess.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream; the whole body is collected first and
                // then decoded as UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
