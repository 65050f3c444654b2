/*
 * Binds a list of NewsItem to RecyclerView rows of two kinds, chosen for each position by whether
 * the item carries an ad view. Ad rows are empty FrameLayouts that receive the item's ready-made
 * view at bind time. News rows inflate a layout, fill in title, author and date, and load up to
 * three pictures with Glide. The listener hears the parent's width each time a row is created, and
 * each click on a news row.
 */
package cj.mobile.content.news;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import cj.ad.ly.R;
import model.NewsItem;
import model.NewsItemListener;

/** The news list's rows: a piece of news (title, up to three pictures, author and date) or a feed ad. */
public class NewsRecycerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;
    private static final int[] PICTURES = {R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3};

    private final Activity activity;
    private final List<NewsItem> items;
    private final NewsItemListener listener;

    public NewsRecycerAdapter(Activity activity, List<NewsItem> items, NewsItemListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item with an ad view becomes an ad row, whatever its other fields hold.
        return items.get(position).getAdView() == null ? TYPE_NEWS : TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // the width a feed ad is made for
        listener.onTypeIdReceived(parent.getWidth());
        View view;
        if (type == TYPE_AD) {
            view = new FrameLayout(activity);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.ly_item_news, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        View row = holder.itemView;
        if (item.getAdView() != null) {
            View ad = item.getAdView();
            ((FrameLayout) row).removeAllViews();
            // A view can have only one parent, and addView throws if it already has one. An ad
            // view still held by a row that showed it earlier must be detached first.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            ((FrameLayout) row).addView(ad);
            // Returns before the news code, which would look up text and image views that the ad
            // FrameLayout lacks.
            return;
        }
        ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tv_info)).setText(item.getAuthorName() + "  " + item.getDate());
        List<String> pictures = item.getImages();
        for (int i = 0; i < PICTURES.length; i++) {
            ImageView picture = row.findViewById(PICTURES[i]);
            // Slots beyond the list's size are hidden so a recycled row never keeps an old
            // picture. Two pictures show pic1 and pic2 and hide pic3; with more than three, only
            // the first three show.
            picture.setVisibility(i < pictures.size() ? View.VISIBLE : View.GONE);
            if (i < pictures.size()) {
                Glide.with(activity).load(pictures.get(i)).into(picture);
            }
        }
        row.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
