// Stand-in for the Kuaishou content SDK's content page (com.kwad, not served; a content service is
// not rebuilt): a page of videos, one at a time, whose list it fetches from the content server. A
// video plays in a loop; a tap pauses or resumes it, a swipe up or down moves to the next or the
// previous one. Its listener hears each item start, pause, resume and complete.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KsContentPage {
    /** Where the page's videos come from: {"code":200,"data":[{"id":…,"link":…},…]}. */
    public static String feedUrl = "http://api.content-sdk.example/shortvideo?page=1";

    public interface LoadListener {
        void onLoaded(KsContentPage page);

        void onError(int code, String message);
    }

    /**
     * The SDK's VideoListener also has onVideoPlayError; this stub has no such callback, and a
     * VideoView that fails to play is never reported to the listener.
     */
    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);
    }

    /**
     * This stub's item holds only the video URL, while the SDK's item describes the content with
     * its id, position and type.
     */
    public static class ContentItem {
        public final String url;

        ContentItem(String url) {
            this.url = url;
        }
    }

    private final List<ContentItem> items;
    private final Page page = new Page();
    private VideoListener videoListener;

    private KsContentPage(List<ContentItem> items) {
        this.items = items;
        page.owner = this;
    }

    /** Fetches the page of a content position; the answer comes on the main thread. */
    public static void load(String posId, LoadListener listener) {
        new Thread(() -> {
            int code;
            String message;
            List<ContentItem> items = new ArrayList<>();
            try (InputStream in = new URL(feedUrl + "&posId=" + posId).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                code = json.optInt("code");
                message = json.optString("message");
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    items.add(new ContentItem(data.getJSONObject(i).optString("link")));
                }
            } catch (Exception e) {
                code = -1;
                message = String.valueOf(e);
            }
            final int result = code == 200 && items.isEmpty() ? 404 : code;
            final String text = message;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result == 200) {
                    listener.onLoaded(new KsContentPage(items));
                } else {
                    listener.onError(result, text);
                }
            });
        }).start();
    }

    public Fragment getFragment() {
        return page;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** The page: one video filling it. */
    public static class Page extends Fragment {
        KsContentPage owner;
        VideoView video;
        int current;
        boolean paused;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            video = new VideoView(inflater.getContext());
            if (owner == null) {
                return video;
            }
            video.setOnCompletionListener(mp -> {
                owner.videoListener.onVideoPlayCompleted(item());
                video.start();
                owner.videoListener.onVideoPlayResume(item());
            });
            GestureDetector gestures = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (paused) {
                        resume();
                    } else {
                        pause();
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    int next = current + (vy < 0 ? 1 : -1);
                    if (next >= 0 && next < owner.items.size()) {
                        owner.videoListener.onVideoPlayCompleted(item());
                        play(next);
                    }
                    return true;
                }
            });
            video.setOnTouchListener((v, e) -> gestures.onTouchEvent(e));
            play(0);
            return video;
        }

        ContentItem item() {
            return owner.items.get(current);
        }

        void play(int index) {
            current = index;
            paused = false;
            video.setVideoPath(item().url);
            video.start();
            owner.videoListener.onVideoPlayStart(item());
        }

        void pause() {
            paused = true;
            video.pause();
            owner.videoListener.onVideoPlayPaused(item());
        }

        @Override
        public void onPause() {
            super.onPause();
            if (owner != null && !paused) {
                pause();
            }
        }

        void resume() {
            paused = false;
            video.start();
            owner.videoListener.onVideoPlayResume(item());
        }

        @Override
        public void onResume() {
            super.onResume();
            if (owner != null && paused) {
                resume();
            }
        }
    }
}
