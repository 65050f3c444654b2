/*
 * Checks the news list fragment and its category strip. The first test attaches NewsTypeFragment
 * to a bare FragmentActivity and records the adapter's insert notifications. It then checks the
 * first batch with its ad row, loads the next batch by scrolling to the end, refreshes back to the
 * first batch, and reports a row tap to the NewsItemListener. The second test builds
 * NewsTypeAdapter alone in a horizontal RecyclerView. It checks that a tapped position is reported
 * and that setSelectedPosition recolours the titles.
 */
package cj.mobile.content.news;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cj.ad.ly.R;
import model.NewsItem;
import model.NewsItemListener;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsTypeFragmentTest {

    /**
     * Turns the items into comparable strings: any item that holds an ad view becomes "ad", and
     * every other item becomes its title.
     */
    private static List<String> titles(List<NewsItem> items) {
        List<String> titles = new ArrayList<>();
        for (NewsItem item : items) {
            titles.add(item.getAdView() == null ? item.getTitle() : "ad");
        }
        return titles;
    }

    @Test
    public void showsTheTypesFirstBatchLoadsTheNextAtTheEndRefreshesFromTheFirstAndTellsTheHostOfATap() {
        Stub.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<NewsItem> tapped = new ArrayList<>();
        // Only onItemClick is recorded; the width and scroll callbacks are left empty because the
        // test checks neither.
        NewsTypeFragment news = new NewsTypeFragment().init(host, "top", "news-feed", new NewsItemListener() {
            @Override
            public void onItemClick(NewsItem item) {
                tapped.add(item);
            }

            @Override
            public void onTypeIdReceived(int width) {
            }

            @Override
            public void onScrolled() {
            }
        });
        // commitNow attaches the fragment at once, so its adapter exists before the observer is
        // registered.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        List<String> inserted = new ArrayList<>();
        // The observer is registered after the list was first set, so it records only later range
        // inserts, in the form "start+count".
        news.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        Stub.waitFor(() -> news.items.size() >= 6);
        idle(500);
        List<String> first = titles(news.items);
        assertEquals("城市地铁新线今日开通运营", first.get(0));
        assertEquals(Arrays.asList("http://api.content-sdk.example/news/b.png"), news.items.get(1).getImages());
        // The ad row sits at index 3 of the first batch, and its single insertion is the only
        // insert event recorded, "3+1".
        assertEquals("ad", first.get(3));
        assertEquals(Arrays.asList("3+1"), inserted);
        // An item with no image gives an empty list rather than null.
        assertTrue(news.items.get(4).getImages().isEmpty());

        // Scrolling to the last row triggers the next batch, which is appended after the existing
        // rows.
        news.recyclerView.smoothScrollToPosition(news.items.size() - 1);
        idle(500);
        Stub.waitFor(() -> news.items.size() > 12);
        idle(500);
        List<String> all = titles(news.items);
        // The first batch, ad included, holds seven rows, and the appended batch must leave them
        // unchanged with the new titles starting at index 7.
        assertEquals(first, all.subList(0, 7));
        assertEquals("菜市场推出线上预订服务", all.get(7));

        // a tap on refresh while the list still moves
        news.refreshButton.performClick();
        // The list is still being scrolled when the refresh runs, and the refresh must still end
        // with exactly the first batch.
        news.recyclerView.scrollBy(0, -news.recyclerView.getHeight());
        Stub.waitFor(() -> news.items.size() >= 6);
        idle(500);
        assertEquals(first, titles(news.items));

        RecyclerView list = news.recyclerView;
        idle(500);
        // The second visible row is tapped, and its item, with its title and page URL, must reach
        // onItemClick.
        list.getChildAt(1).performClick();
        assertEquals("冬季供暖全面启动，居民室温达标", tapped.get(0).getTitle());
        assertEquals("http://api.content-sdk.example/news/page?key=top-1", tapped.get(0).getUrl());
    }

    @Test
    public void theCategoryStripReportsTheTappedTypeAndMarksTheSelectedOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> selected = new ArrayList<>();
        // The method reference adds every tapped position to selected.
        NewsTypeAdapter strip = new NewsTypeAdapter(host, Arrays.asList("头条", "科技"), selected::add);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false));
        list.setAdapter(strip);
        host.setContentView(list);
        idle(500);
        // A tap only reports its position; the colours are checked after setSelectedPosition(1) is
        // called explicitly.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), selected);
        strip.setSelectedPosition(1);
        idle(500);
        TextView tech = list.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("科技", tech.getText().toString());
        // The selected title uses the select colour and every other title uses the unselect
        // colour.
        assertEquals(host.getResources().getColor(R.color.cj_content_text_select), tech.getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.cj_content_text_unselect),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
    }
}
