/*
 * Holds one row of the news list as plain mutable fields. A news row is built empty and filled
 * through the setters (author, date, image addresses, title, link). An ad row is built around its
 * view and leaves every other field null.
 */
package model;

import android.view.View;

import java.util.List;

/** A row of the news list: a piece of news, or a feed ad's view. Its key and HTML are not kept. */
public class NewsItem {
    private View adView;
    private String authorName;
    private String date;
    private List<String> images;
    private String title;
    private String url;

    public NewsItem() {
    }

    /**
     * Only the ad view is set, so the author, date, images, title and url of an ad row stay null.
     */
    public NewsItem(View adView) {
        this.adView = adView;
    }

    /**
     * Null on rows built with the no-argument constructor.
     */
    public View getAdView() {
        return adView;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUniqueKey(String uniqueKey) {
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHtmlData(String htmlData) {
    }
}
