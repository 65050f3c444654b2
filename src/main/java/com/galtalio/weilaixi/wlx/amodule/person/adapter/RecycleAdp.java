/*
 * Backs a RecyclerView of selectable price items, with one row highlighted at a time. replaceAll
 * swaps in a new list of ItemModel, getItemViewType hands each item's type to onCreateViewHolder
 * to pick a layout, and onBindViewHolder passes price, sell price and, when present, an image URL
 * to the holder's setData. Clicking a row in the first layout records its position in
 * lastPressIndex, reports it to the registered listener and redraws every row. setData then uses
 * lastPressIndex to set each row's selected state and price colour, and setContext must be called
 * before images can load, because Glide is skipped while the context is null.
 */
package com.galtalio.weilaixi.wlx.amodule.person.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.ItemModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecycleAdp extends RecyclerView.Adapter<RecycleAdp.BaseViewHolder> {

    /**
     * Receives the position of each clicked row; it must be set before the first click on a
     * first-layout row, since the click handler calls it without a null check.
     */
    private ChoicePositionListener choicePositionListener;
    public void setChoicePositionListener(ChoicePositionListener choicePositionListener) {
        this.choicePositionListener = choicePositionListener;
    }
    public interface ChoicePositionListener{
        void getPostion(int position);
    }
    private ArrayList<ItemModel> dataList = new ArrayList<>();
    /**
     * Position of the highlighted row; starting at 0 means the first row shows as selected before
     * any click.
     */
    private int lastPressIndex = 0;
    private Context mContext;
    public void setContext(Context context){
        mContext = context;
    }
    /**
     * Clears first, so a null or empty list leaves the adapter empty. The items are copied into
     * dataList, so later additions or removals in the caller's list do not show until the next
     * call.
     */
    public void replaceAll(ArrayList<ItemModel> itemList) {
        dataList.clear();
        if(itemList!=null&&itemList.size()>0){
            dataList.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the item's type field from getItemViewType: 1001 inflates layout one
        // with price, sell price and image views, and 1002 inflates layout two holding an edit
        // field.
        switch (viewType) {
            case 1001:
                return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.one, parent, false));
            case 1002:
                return new TWoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.two, parent, false));
        }
        return null;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
// The cast needs imageUrl to be a String or null; with no image the two-argument setData runs and
// hides the image view.
if(!TextUtils.isEmpty((String)dataList.get(position).imageUrl)){
    holder.setData(dataList.get(position).price,dataList.get(position).sellPrice,dataList.get(position).imageUrl);
}else {
    holder.setData(dataList.get(position).price,dataList.get(position).sellPrice);
}

    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public  class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both setData forms do nothing here, so a holder subclass that does not override one
         * ignores that call; TWoViewHolder overrides only the two-argument form and still does
         * nothing.
         */
        void setData(Object price, Object sellPrice){

        }
        void setData(Object price, Object sellPrice,Object imageUrl){

        }
    }
    private class OneViewHolder extends BaseViewHolder {
        private TextView mprice;
        private TextView msellPrice;
        private ImageView mImageView;
        private RelativeLayout recycleAdpLin;

        public OneViewHolder(View view) {
            super(view);
            recycleAdpLin = view.findViewById(R.id.recycle_adp_lin);
            mprice = view.findViewById(R.id.price);
            msellPrice = view.findViewById(R.id.sellPrice);
            mImageView = view.findViewById(R.id.aff);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "OneViewHolder: " );
                    int adapterPosition = getAdapterPosition();
                    lastPressIndex = adapterPosition;
                    choicePositionListener.getPostion(adapterPosition);
                    // Rebinding every row is what clears the highlight of the previously pressed
                    // row, because each setData compares its own position with lastPressIndex.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        void setData(Object price, Object sellPrice) {
            // A null price skips all binding and leaves the row's views as they were; otherwise
            // both price and sellPrice must be Strings for the casts.
            if (price != null) {
                mprice.setText( (String)price);
                msellPrice.setText((String)sellPrice);
                mImageView.setVisibility(View.GONE);

                if (getAdapterPosition() == lastPressIndex) {
                    recycleAdpLin.setSelected(true);
                    mprice.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.blue_500));
                } else {
                    recycleAdpLin.setSelected(false);
                    mprice.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.three));
                }
            }
        }

        @Override
        void setData(Object price, Object sellPrice, Object imageUrl) {
            if (price != null) {
                mprice.setText( (String)price);
                msellPrice.setText((String)sellPrice);
                // imageUrl is never null when this form is called from onBindViewHolder, which
                // uses it only for a non-empty URL. If mContext is null, the image view is made
                // visible but nothing is loaded into it.
                if(imageUrl!=null){
                    mImageView.setVisibility(View.VISIBLE);
                    if(mContext!=null){
                        Glide.with(mContext)
                                .load((String)imageUrl)
                                .placeholder(R.drawable.global_img_default)//加载中的默认图
                                .into(mImageView);
                    }
                }else {
                    mImageView.setVisibility(View.GONE);
                }

                // With lastPressIndex at 2, only the row at adapter position 2 gets the selected
                // background state and the blue price colour; every other row gets the unselected
                // state and the other colour.
                if (getAdapterPosition() == lastPressIndex) {
                    recycleAdpLin.setSelected(true);
                    mprice.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.blue_500));
                } else {
                    recycleAdpLin.setSelected(false);
                    mprice.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.three));
                }
            }
        }

    }
    private class TWoViewHolder extends BaseViewHolder {
        private EditText et;
        public TWoViewHolder(View view) {
            super(view);
            et = view.findViewById(R.id.et);

        }

        @Override
        void setData(Object price,Object sellPrice) {
            super.setData(price,sellPrice);

        }
    }
}
