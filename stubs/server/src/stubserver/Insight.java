// Stand-in for the ad service of the Insight ad SDK (an ad service is not rebuilt): it answers the ad
// in stubs/server/data/insight/ad.json, serves the files beside it (icon, cover, privacy page,
// video), and the app package that the ad offers: placeholder bytes, sent in pieces as a slow
// network would, and resumable from a byte offset (Range).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

public class Insight {

    public static final int PACKAGE_SIZE = 160 * 1024;
    private static final String DATA = "stubs/server/data/insight";

    static void install() throws Exception {
        for (File file : new File(DATA).listFiles()) {
            byte[] data = Files.readAllBytes(file.toPath());
            StubServer.route("/insight/" + file.getName(), r -> r.reply(200, SspAds.type(file.getName()), data));
        }
        String ad = new String(Files.readAllBytes(new File(DATA, "ad.json").toPath()), "UTF-8");
        String apk = JSON.parseObject(ad).getJSONObject("appInfo").getString("downloadUrl");
        StubServer.route(new URL(apk).getPath(), Insight::appPackage);
    }

    private static void appPackage(StubServer.Request request) throws Exception {
        HttpExchange exchange = request.exchange;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= PACKAGE_SIZE) {
            request.reply(416, "text/plain", "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (PACKAGE_SIZE - 1) + "/" + PACKAGE_SIZE);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, PACKAGE_SIZE - from);
        byte[] piece = new byte[8192];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < PACKAGE_SIZE; at += piece.length) {
                int n = Math.min(piece.length, PACKAGE_SIZE - at);
                for (int i = 0; i < n; i++) {
                    piece[i] = (byte) (at + i);
                }
                out.write(piece, 0, n);
                out.flush();
                Thread.sleep(15);
            }
        } catch (IOException e) {
            // the app paused the download and hung up
        }
    }
}
