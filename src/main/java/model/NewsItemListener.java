package model;

/** The host's listener of a news list: a tapped piece of news, the list's width, a scroll. */
public interface NewsItemListener {
    void onItemClick(NewsItem item);

    void onTypeIdReceived(int width);

    void onScrolled();
}
