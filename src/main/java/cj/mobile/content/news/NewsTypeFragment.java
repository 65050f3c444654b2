/*
 * Shows one news category as a vertical list, loading pages from the news API and mixing feed ads
 * into the rows. Each response is parsed into NewsItem objects appended to the shared items list,
 * which the NewsRecycerAdapter reads directly; the page number the server returns is saved per
 * type and used for the next request. UI updates go through a main-looper Handler: message 1
 * closes the loading dialog, 2 rebinds everything, and 3 rebinds the new rows and then sends 4,
 * which starts ad loading. init must be called before the view is created, since initViews uses
 * the activity, type and listener.
 */
package cj.mobile.content.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cj.ad.ly.R;

import listener.AdEventListener;

import model.NewsItem;
import model.NewsItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;

import util.ApiConfig;
import util.HttpCallback;
import util.HttpClient;
import util.NewsUtils;

import ad.AdLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTypeFragment extends Fragment {

    public Activity activity;
    public String newsType;
    public String adPositionId;
    public int adWidth;
    public NewsItemListener listener;
    public RecyclerView recyclerView;
    public NewsRecycerAdapter adapter;
    public LoadingDialog loadingDialog;
    public ImageView refreshButton;
    /**
     * Page number sent as the page query parameter; replaced by the server's newBatch after each
     * successful load and persisted per news type.
     */
    public int batch = 0;
    public List<NewsItem> items = new ArrayList<>();
    public int prefetchCount = 3;//下次预加载广告的间隔位置
    /**
     * Index where the latest batch of news begins; ads are placed from here, and it moves past
     * each inserted ad.
     */
    public int startIndex;//装载广告的开始位置
    public AdLoader adLoader = new AdLoader();
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingDialog.dismiss();
                    break;
                case 2://刷新
                    adapter.notifyDataSetChanged();
                    break;
                // Only the rows from startIndex to the end are rebound, which covers the batch
                // just appended by appendNews.
                case 3:
                    //预加载广告
                    adapter.notifyItemRangeChanged(startIndex, items.size() - startIndex);
                    handler.sendEmptyMessage(4);
                    break;
                case 4:
                    loadAd();
                    break;
            }
        }
    };

    /**
     * Stores the arguments and returns this for chaining; nothing is loaded until the view is
     * created.
     */
    public NewsTypeFragment init(Activity activity, String newsType, String adPositionId, NewsItemListener listener) {
        this.activity = activity;
        this.newsType = newsType;
        this.adPositionId = adPositionId;
        this.listener = listener;
        return this;
    }

    public final void loadAd() {
        // Ads need the list width reported by the first bound item; loading is skipped until one
        // arrives.
        if (adWidth == 0) {
            return;
        }
        adLoader.loadFeedAd(activity, adWidth, 0, adPositionId, new AdEventListener() {
            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onAdShow(View view) {

            }

            @Override
            public void onAdClose(View view) {
                //关闭广告，把占位部分删除
                for (int i = 0; i < items.size(); i++) {
                    // Items holding the closed ad's view are removed from the list and reported as
                    // removed at their index.
                    if (items.get(i).getAdView() == view) {
                        items.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
            }

            @Override
            public void onAdLoaded(View view) {
                //插入一个广告
                if (startIndex + prefetchCount > items.size()) {//不足
                    // Fewer than prefetchCount rows follow startIndex, so the ad goes at the end
                    // of the list and the chain stops.
                    items.add(new NewsItem(view));
                    adapter.notifyItemInserted(items.size() - 1);
                } else {
                    // With prefetchCount 3, startIndex 10 and 20 items put the ad at 13, giving 21
                    // items; 13 + 3 + 1 = 17 is below 21, so startIndex becomes 14 and the next ad
                    // lands at 17. After that there are 22 items and 21 is below 22, so one more
                    // goes at 21; then 25 is not below 23 and the chain stops.
                    int index = startIndex + prefetchCount;
                    items.add(index, new NewsItem(view));
                    // Reported as an insertion, so the rows after it move down rather than change.
                    adapter.notifyItemInserted(index);
                    //继续插入
                    if (index + prefetchCount + 1 < items.size()) {
                        startIndex = index + 1;
                        loadAd();
                    }
                }
            }

            @Override
            public void onClick(View view) {

            }
        });
    }

    public void initViews(View v) {
        recyclerView = v.findViewById(R.id.rv_news);
        refreshButton = v.findViewById(R.id.iv_refresh);
        // Resumes from the page saved for this type.
        batch = NewsUtils.getBatch(activity, newsType);
        loadingDialog = new LoadingDialog(activity);
        setupLayoutManager(recyclerView);
        // The adapter gets this same items list, so appends and removals made here reach it once
        // it is notified.
        adapter = new NewsRecycerAdapter(activity, items, new NewsItemListener() {
            @Override
            public void onItemClick(NewsItem item) {
                listener.onItemClick(item);
            }

            // The list's width is kept as the feed ads' width; only the first
            // non-zero report is kept.
            @Override
            public void onTypeIdReceived(int width) {
                //只从第一条数据中获取adWidth
                if (adWidth == 0) {
                    adWidth = width;
                }
            }

            @Override
            public void onScrolled() {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // The next page is fetched only when scrolling stops with the last row visible and
                // at least one child laid out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == lastItemPosition && visibleItemCount > 0) {
                    loadPage(batch);
                }
                // Forwarded on every scroll-state change, not only when a page is requested.
                listener.onScrolled();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.clear();
                // Told at once: a scroll still running before a posted message would ask for rows
                // that are gone.
                handler.handleMessage(Message.obtain(null, 2));
                // Reloads from page 0 after clearing; the saved batch is then overwritten by the
                // response.
                loadPage(0);
            }
        });
        loadPage(batch);
    }

    public final void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void loadPage(int batch) {
        loadingDialog.show();
        // Each call shows the dialog, and both callbacks send message 1 to close it.
        HttpClient.get(ApiConfig.NEWS_URL + "?page=" + batch + "&type=" + newsType, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                handler.sendEmptyMessage(1);
                try {
                    JSONObject object = new JSONObject(body);
                    JSONArray news = object.optJSONArray("data");
                    appendNews(news);
                    // optInt yields 0 when newBatch is absent, so the next request would start
                    // again from page 0.
                    NewsTypeFragment.this.batch = object.optInt("newBatch");
                    NewsUtils.saveBatch(activity, newsType, NewsTypeFragment.this.batch);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(IOException e) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    //解析列表中的新闻
    public final void appendNews(JSONArray news) {
        // An empty or missing data array adds nothing and starts no ad loading.
        if (news == null || news.length() == 0) {
            return;
        }
        // Recorded before appending, so it marks the first new row.
        startIndex = items.size();
        List<NewsItem> temp = new ArrayList<>();
        for (int i = 0; i < news.length(); i++) {
            JSONObject object = news.optJSONObject(i);
            NewsItem item = new NewsItem();
            item.setAuthorName(object.optString("author_name"));
            item.setDate(object.optString("date"));
            item.setUniqueKey(object.optString("uniquekey"));
            List<String> pics = new ArrayList<>();
            String url1 = object.optString("thumbnail_pic_s");
            String url2 = object.optString("thumbnail_pic_s02");
            String url3 = object.optString("thumbnail_pic_s03");
            // Absent thumbnails are skipped, so the image list holds zero to three URLs in field
            // order.
            if (isNotEmpty(url1)) {
                pics.add(url1);
            }
            if (isNotEmpty(url2)) {
                pics.add(url2);
            }
            if (isNotEmpty(url3)) {
                pics.add(url3);
            }
            item.setImages(pics);
            item.setTitle(object.optString("title"));
            item.setUrl(object.optString("url"));
            item.setHtmlData(object.optString("html_data"));
            temp.add(item);
        }
        items.addAll(temp);
        // Message 3 rebinds the new rows and then starts ad loading from startIndex.
        handler.sendEmptyMessage(3);
    }

    public final boolean isNotEmpty(String s) {
        return s != null && !s.equals("");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Building the view also starts the first page load through initViews.
        View v = inflater.inflate(R.layout.ly_fragment_news, null);
        initViews(v);
        return v;
    }
}
