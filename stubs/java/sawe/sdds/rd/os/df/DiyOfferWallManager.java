// Stand-in for the offer-wall SDK's manager for an offer wall that the app draws itself
// (sawe.sdds.rd.os.df, an ad service, not served): it asks the offer wall's host (the stand-in
// server) for the offers, an offer with the user's steps, a step's start and the pictures, on a
// thread of its own, and hands the answers over on the main thread.
package sawe.sdds.rd.os.df;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sawe.sdds.rd.os.OffersManager;

public class DiyOfferWallManager {

    private static final String HOST = "http://offerwall.example/offerwall/";
    private static DiyOfferWallManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface Listener<T> {
        void onLoaded(T result);

        void onFailed(String message);
    }

    private DiyOfferWallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DiyOfferWallManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiyOfferWallManager(context);
        }
        return instance;
    }

    public void requestOffers(Listener<List<DiyOffer>> listener) {
        run(listener, () -> JSON.parseArray(text(call("offers", "")), DiyOffer.class));
    }

    /** One offer with the user's steps as they stand now. */
    public void requestOffer(String id, Listener<DiyOffer> listener) {
        run(listener, () -> JSON.parseObject(text(call("offer", "&id=" + Uri.encode(id))), DiyOffer.class));
    }

    /** Starts a step of an offer for the user; hands over the offer as it stands after. */
    public void startStep(String id, int step, Listener<DiyOffer> listener) {
        run(listener, () -> JSON.parseObject(text(call("start", "&id=" + Uri.encode(id) + "&step=" + step)), DiyOffer.class));
    }

    public void requestImages(List<String> urls, Listener<ArrayList<Bitmap>> listener) {
        run(listener, () -> {
            ArrayList<Bitmap> images = new ArrayList<>();
            for (String url : urls) {
                byte[] data = read(url);
                images.add(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
            return images;
        });
    }

    public void onAppExit() {
        synchronized (DiyOfferWallManager.class) {
            executor.shutdownNow();
            instance = null;
        }
    }

    private byte[] call(String path, String query) throws IOException {
        String user = OffersManager.getInstance(context).getCustomUserId();
        return read(HOST + path + "?user=" + Uri.encode(user == null ? "" : user) + query);
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    private <T> void run(Listener<T> listener, Callable<T> task) {
        executor.execute(() -> {
            try {
                T result = task.call();
                main.post(() -> listener.onLoaded(result));
            } catch (Exception e) {
                main.post(() -> listener.onFailed("网络异常，请稍后重试"));
            }
        });
    }
}
