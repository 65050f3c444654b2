/*
 * The SDK's calls to its ad service: a GET that returns the answer's text, and reports sent in the
 * background, whose failures are only logged.
 */
package com.norvabex.sspsdk.util;

import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.thread.ExecutorHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    public static final String BASE_URL = "https://ssp.ad-service.example/ssp/";

    /**
     * GETs a path under the ad service (or a whole URL) and returns the body.
     */
    public static String get(String path) throws IOException {
        return new String(download(path.startsWith("http") ? path : BASE_URL + path), "UTF-8");
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends one report of the given kind about an ad (which may be null) with its fields.
     */
    public static void report(String kind, AdInfo ad, Map<String, String> fields) {
        final StringBuilder path = new StringBuilder("report?kind=").append(kind);
        try {
            if (ad != null) {
                path.append("&ad=").append(URLEncoder.encode(ad.getId(), "UTF-8"));
            }
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    path.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
        } catch (IOException ignored) {
        }
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    get(path.toString());
                } catch (Exception e) {
                    LogUtils.logError("ssp_report", path.toString(), e);
                }
            }
        });
    }
}
