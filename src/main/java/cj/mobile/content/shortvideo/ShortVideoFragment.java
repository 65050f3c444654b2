/*
 * Plays a vertical, page-by-page feed of short videos fetched one page at a time, with native ads
 * inserted between them. initViews sets up a VerticalLayoutManager whose page-selected events set
 * currentPosition and start playback. They also preload the next clips, insert an ad three items
 * ahead, and request the next page when near the end. loadPage and insertAd both write the shared
 * videos list and notify the adapter. The loading and insertingAd flags keep one page request and
 * one ad load in flight at a time. Playback events from the adapter and ads go through
 * pageListener, which auto-advances on completion and relays them to the optional host listener.
 */
package cj.mobile.content.shortvideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import cj.ad.ly.R;

import listener.AdEventListener;
import callback.ShortVideoListener;

import video.PageChangeListener;
import video.VideoItem;
import video.VideoStateListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.HttpCallback;
import util.ApiConfig;
import util.HttpClient;

import ad.NativeExpressAd;

import preload.VideoPreloader;
import preload.VideoPreloaderProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoFragment extends Fragment {

    public RecyclerView recyclerView;
    public String adId;
    public ShortVideoListener adListener;
    public List<VideoItem> videos = new ArrayList<>();
    public VideoAdapter adapter;
    /**
     * 1-based page number sent as the query parameter; a failed or non-200 request rolls it back
     * by one.
     */
    public int page = 1;
    public boolean loading;
    public String errorMessage;
    public VideoPreloader preloader;
    /**
     * Position at or after which the next ad insertion may start; set to the index of the last
     * inserted ad, so ads are spaced by how far the user has moved.
     */
    public int preloadThreshold;
    public int currentPosition;
    /**
     * Size of videos before a page is appended, used by the handler as the start of the inserted
     * range.
     */
    public int insertStart;
    public boolean insertingAd;

    public ShortVideoFragment withActivity(Activity activity) {
        return this;
    }

    public ShortVideoFragment setAdListener(ShortVideoListener adListener) {
        this.adListener = adListener;
        return this;
    }

    /**
     * 加载页面视频
     */
    public final void loadPage() {
        // Stops a second request while one is in flight, so scrolling events near the end never
        // fetch the same page twice.
        if (loading) {
            return;
        }
        loading = true;
        String url = ApiConfig.SHORT_VIDEO_URL + "?page=" + page;
        HttpClient.get(url,
            new HttpCallback() {
                @Override
                public void onFailure(IOException e) {
                    loading = false;
                    // The page that failed is asked for again by the next request, not skipped.
                    page--;
                    errorMessage = "网络加载失败：" + e.getMessage();
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(String body) {
                    loading = false;
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.optInt("code") == 200) {
                            // Example: with 10 videos already present and 5 returned, insertStart
                            // is 10 and the handler announces 5 rows from 10.
                            insertStart = videos.size();
                            JSONArray data = json.optJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                String link = data.optJSONObject(i).optString("link");
                                String id = data.optJSONObject(i).optString("id");
                                VideoItem videoItem = new VideoItem(link, id);
                                // Only the first three clips of each page are preloaded up front;
                                // later ones are preloaded as the user nears them.
                                if (i < 3) {
                                    preloader.preload(link);
                                }
                                videos.add(videoItem);
                            }
                            // The answer comes on the main thread: the new rows are announced at
                            // once, before a layout can meet them unannounced.
                            handler.handleMessage(Message.obtain(null, 1));
                            // Returning skips the error branch below; any non-200 code shows the
                            // server message as a toast, and that page is asked for again next.
                            return;
                        }
                        page--;
                        errorMessage = json.optString("message");
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {}
                }
            });
    }

    /**
     * Loads one native ad sized to the list and inserts it at index i. An index past the end, or a
     * load already running, makes this a no-op. That includes the repeat call that onPageSelected
     * can make right after the first.
     */
    public final void insertAd(int i) {
        if (i > videos.size() || insertingAd) {
            return;
        }
        insertingAd = true;
        // Uses the list's current width and height so the ad fills one full page like a video
        // item.
        new NativeExpressAd().loadAd(getActivity(), adId, recyclerView.getWidth(), recyclerView.getHeight(),
            new AdEventListener() {
                @Override
                public void onError(String code, String message) {
                    insertingAd = false;
                }

                @Override
                public void onShow(View view) {}

                @Override
                public void onVideoStarted(View view) {
                    // Ad playback events report the insertion index i with isAd true, so
                    // pageListener does not auto-advance for them.
                    pageListener.onVideoStarted(i, true);
                }

                @Override
                public void onVideoCompleted(View view) {
                    pageListener.onVideoCompleted(i, true);
                }

                @Override
                public void onVideoResumed(View view) {
                    pageListener.onVideoResumed(i, true);
                }

                @Override
                public void onVideoPaused(View view) {
                    pageListener.onVideoPaused(i, true);
                }

                @Override
                public void onLoad(View view) {
                    insertingAd = false;
                    VideoItem videoItem = new VideoItem(view);
                    videos.add(i, videoItem);
                    adapter.notifyItemInserted(i);
                    // Example: at position 4 with threshold 0, an ad goes in at 7 and the
                    // threshold becomes 7; no further ad is asked for until the user reaches 7,
                    // then one goes in at 10.
                    preloadThreshold = i;
                }

                @Override
                public void onClick(View view) {}
            });
    }

    public final void initViews(View view) {
        this.recyclerView = view.findViewById(R.id.recyclerView);
        VerticalLayoutManager layoutManager = new VerticalLayoutManager(getContext(), RecyclerView.VERTICAL,
            false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.preloader = VideoPreloaderProvider.get(getContext().getApplicationContext());
        // The adapter shares the same videos list, so both page appends and ad inserts only need a
        // notify.
        this.adapter = new VideoAdapter((List) this.videos, this.preloader, this.pageListener);
        this.recyclerView.setAdapter(this.adapter);
        layoutManager.setListener(new PageChangeListener() {
            @Override
            public void onPageSelected(boolean backward, View view) {
                // The selected page is taken as the current one; with a pager snap this is the
                // visible item once scrolling stops.
                if (view != null) {
                    currentPosition = ((RecyclerView.LayoutParams) view.getLayoutParams())
                        .getViewAdapterPosition();
                    // An ad is requested three items ahead once the user reaches the threshold.
                    if (preloadThreshold <= currentPosition) {
                        insertAd(currentPosition + 3);
                    }
                    // Within five of the end the next page is requested; while one is in flight,
                    // loadPage ignores repeats and page stays.
                    if (currentPosition >= videos.size() - 5) {
                        nextPage();
                        loadPage();
                    } else if (preloadThreshold <= currentPosition) {
                        insertAd(currentPosition + 3);
                    }
                    // Only feed items carry a VideoView to start; ad items hold their own view and
                    // play themselves.
                    if (videos.get(currentPosition).getAdView() == null) {
                        ((VideoView) view.findViewById(R.id.vv_video)).start();
                    }
                    // Preloads the next two clips when the list extends far enough. For example,
                    // at position 3 with 6 items, the size check 6 > 5 preloads item 4. But 6 > 6
                    // fails, so item 5 is not preloaded, and ad items are skipped.
                    if (videos.size() > currentPosition + 2
                        && videos.get(currentPosition + 1).getAdView() == null) {
                        preloader.preload(videos.get(currentPosition + 1).getLink());
                    }
                    if (videos.size() > currentPosition + 3
                        && videos.get(currentPosition + 2).getAdView() == null) {
                        preloader.preload(videos.get(currentPosition + 2).getLink());
                    }
                }
            }

            @Override
            public void onPageRelease(boolean forward, View view) {
                ((VideoView) view.findViewById(R.id.vv_video)).stopPlayback();
            }
        });
        // Fetches the first page as soon as the views exist.
        loadPage();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.ly_fragment_short_video, null);
        initViews(view);
        return view;
    }

    public ShortVideoFragment setAdId(String adUnitId) {
        this.adId = adUnitId;
        return this;
    }

    /**
     * Receives playback events from feed items (isAd false) and ads (isAd true) and relays them to the
     * host listener when one is set.
     */
    public VideoStateListener pageListener = new VideoStateListener() {
        @Override
        public void onVideoCompleted(int position, boolean isAd) {
            if (!isAd) {
                // After a feed video ends the list jumps to the next item, if any, and fetches
                // more when within five of the end.
                if (videos.size() > position + 1) {
                    recyclerView.scrollToPosition(position + 1);
                    currentPosition = position + 1;
                    if (currentPosition > videos.size() - 5) {
                        nextPage();
                        loadPage();
                    }
                }
            }
            // Checked after every completion, ads included, with the possibly advanced
            // currentPosition.
            if (preloadThreshold <= currentPosition) {
                insertAd(currentPosition + 3);
            }
            if (adListener != null) {
                adListener.onVideoCompleted(position, isAd);
            }
        }

        @Override
        public void onVideoStarted(int position, boolean isAd) {
            if (adListener != null) {
                adListener.onVideoStarted(position, isAd);
            }
        }

        @Override
        public void onVideoPaused(int position, boolean isAd) {
            if (adListener != null) {
                adListener.onVideoPaused(position, isAd);
            }
        }

        @Override
        public void onVideoResumed(int position, boolean isAd) {
            if (adListener != null) {
                adListener.onVideoResumed(position, isAd);
            }
        }
    };
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Announces only the range appended by the last page; ads added by insertAd
                    // notify their own single insert.
                    adapter.notifyItemRangeInserted(insertStart, videos.size() - insertStart);
                    break;
                case 2:
                    // an answer that comes after the fragment left its activity shows nothing
                    if (getContext() == null) {
                        break;
                    }
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Moves page on by one, unless a page is still loading.
     */
    private void nextPage() {
        // Paired with the rollback in loadPage: if page 2 fails it drops to 1, and the next call
        // here raises it back to 2, so the same page is asked for again.
        if (!loading) {
            page++;
        }
    }
}
