/*
 * Lists one RadioButton per DevicePriceBean, labelled with the run-type name, with an image loaded
 * by Glide drawn above the text. It keeps a single selected index that the caller sets through
 * setData or setSeclection. Every bind checks a button only if its row matches selectedPosition. A
 * click unchecks every button collected in rdlist, checks the clicked row, stores its index,
 * reports it to the registered listener and redraws the list. setData must be called before the
 * list first asks for a count, because priceBeans stays null until then.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.http.bean.business.DevicePriceBean;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 模式选择适配器
 */
public class ModeSelectAdapter extends BaseAdapter {
    /**
     * Each call to getView appends the row's button here, including another copy when a recycled
     * row is bound again. The click handler walks this list to uncheck buttons.
     */
    private List<RadioButton> rdlist = new ArrayList<>();
    /**
     * This single field is overwritten on every getView call. The image callback therefore uses a
     * local copy taken for the row being bound.
     */
    ModeSelectAdapter.ViewHolder holder = null;
    private Context mContext;
    private List<DevicePriceBean> priceBeans;
    private int selectedPosition;
    OnItemPosSelectedInterface onItemPosSelectedInterface;

    public void setOnItemPosSelectedInterface(OnItemPosSelectedInterface onItemPosSelectedInterface) {
        this.onItemPosSelectedInterface = onItemPosSelectedInterface;
    }

    public ModeSelectAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Unlike setSeclection, this does not call notifyDataSetChanged. A list already on screen will
     * not refresh until the caller triggers a redraw.
     */
    public void setData(List<DevicePriceBean> priceBeans, int position) {
        this.priceBeans = priceBeans;
        this.selectedPosition = position;
    }

    public void setSeclection(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This throws a NullPointerException if setData has not been called yet.
        return priceBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DevicePriceBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ModeSelectAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.radio_btn_price, parent, false);
            holder.rbSelect = convertView.findViewById(R.id.rb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DevicePriceBean priceBean= priceBeans.get(position);
        holder.rbSelect.setText(priceBean.getDeviceRunTypeName());
        //图片只设置到本行的按钮上
        final ViewHolder rowHolder = holder;
        // The URL is loaded as a Bitmap, wrapped in a BitmapDrawable using the adapter's
        // resources, and set as the button's top compound drawable at its intrinsic size.
        Glide.with(App.getContext()).load(priceBean.getImageRul())
                .asBitmap()//首先设置加载的格式为bitmap
                .into(new SimpleTarget<Bitmap>() {  // 设置加载结果的目标 Target
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable bitmapDrawable=new BitmapDrawable(mContext.getResources(),resource);
                        rowHolder.rbSelect.setCompoundDrawablesWithIntrinsicBounds(null,bitmapDrawable,null,null);
                    }
                });
        rdlist.add(holder.rbSelect);
        // The checked state is set in both branches on every bind, so a recycled button never
        // keeps a check left over from another row.
        if (selectedPosition == position) {
            holder.rbSelect.setChecked(true);
        } else {
            holder.rbSelect.setChecked(false);
        }
        holder.rbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*点击了其中一个就把其他的去掉*/
                LogUtil.i("---点击了:" + String.valueOf(position));
                for (int i = 0; i < rdlist.size(); i++) {
                    rdlist.get(i).setChecked(false);
                }
                rdlist.get(position).setChecked(true);
                selectedPosition = position;
                // A listener must be registered before the first click, or this line throws a
                // NullPointerException.
                onItemPosSelectedInterface.onItemSelected(position);
                // The redraw rebinds every visible row, so the checked state again follows
                // selectedPosition.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface OnItemPosSelectedInterface {
        void onItemSelected(int pos);
    }

    /**
     * Caches the one RadioButton of a row.
     */
    class ViewHolder {
        RadioButton rbSelect;
    }
}
