/*
 * Shows a list of type names as text rows, highlighting the row at selectedPosition with the
 * selected color and fake bold text, and reporting taps by position to the TypeSelectListener. A
 * selection change goes through a Handler message, so the full rebind happens on a later pass of
 * the handler's looper rather than inside the caller.
 */
package cj.mobile.content.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import cj.ad.ly.R;

import model.TypeSelectListener;

import java.util.List;

public class NewsTypeAdapter extends RecyclerView.Adapter<NewsTypeAdapter.TypeViewHolder> {

    public Context context;
    public List<String> items;
    public TypeSelectListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until it is
     * set, and it is not checked against the list size.
     */
    public int selectedPosition;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //刷新页面
            notifyDataSetChanged();
        }
    };

    /**
     * Posts a message instead of calling notifyDataSetChanged directly; the handler ignores the
     * message code and rebinds every row.
     */
    public void refresh() {
        handler.sendEmptyMessage(1);
    }

    public NewsTypeAdapter(Context context, List<String> items, TypeSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        refresh();
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        holder.nameView.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position this holder was bound with, not a freshly looked-up adapter
                // position.
                listener.onTypeSelected(position);
            }
        });
        // Both branches set color and boldness because a recycled holder keeps the style of
        // whatever row it showed before.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.cj_content_text_select));
            holder.nameView.getPaint().setFakeBoldText(true);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.cj_content_text_unselect));
            holder.nameView.getPaint().setFakeBoldText(false);
        }
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ly_news_type_item, null);
        return new TypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
