/*
 * Fills a list of task rows, each showing a one-based index, the task description, its points, and
 * a status text and image chosen from the task's numeric status. Rows are recycled through a
 * ViewHolder stored in each view's tag. The status image is also the tap target, and only a task
 * with status 1 is handed to the StartTaskInterface callback, so setStartTaskInterface must be
 * called before such a row can be tapped. setData replaces the list without redrawing, so new rows
 * appear only after notifyDataSetChanged or another layout pass.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.yad.bean.TaskDescObject;

import java.util.ArrayList;
import java.util.List;

public class DetailDescListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This list may be null, in which case getCount reports 0 and getItem is never asked for a
     * row.
     */
    List<TaskDescObject> mList;
    private StartTaskInterface startTaskInterface;

    public DetailDescListAdapter(Context context, ArrayList<TaskDescObject> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Swaps the reference only and uses the caller's list directly, so later changes to that list
     * show up on the next redraw.
     */
    public void setData(List<TaskDescObject> list) {
        this.mList = list;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TaskDescObject getItem(int position) {
        // There is no bounds or null check here; it relies on the list view asking only for
        // positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a task across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the five findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_task_desc, null);
            holder.tv_id = convertView.findViewById(R.id.lvitem_tv_ext_id);
            holder.tv_desc = convertView.findViewById(R.id.lvitem_tv_ext_desc);
            holder.tv_status = convertView.findViewById(R.id.lvitem_tv_ext_status);
            holder.tv_points = convertView.findViewById(R.id.lvitem_tv_ext_points);
            holder.ivTaskStatusChange = convertView.findViewById(R.id.iv_task_status_change);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaskDescObject descObject = getItem(position);

        // The index is one-based: the first task, at position 0, shows "1".
        holder.tv_id.setText(String.valueOf(position + 1));
        holder.tv_desc.setText(descObject.getDesc());
        // Points get a plus sign, so 30 becomes "+30". Status 3 replaces this text in the switch
        // below.
        holder.tv_points.setText("+" + descObject.getPoints());
        // A status outside 0 to 3 matches no case, which leaves the colors, status text and image
        // as the recycled row last had them.
        switch (descObject.getStatus()) {
            case 0://任务状态 0：未开始 1：未完成 2：已完成 3：已过期
                holder.tv_id.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_id.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_cannotdo_bg));
                holder.tv_desc.setTextColor(context.getResources().getColor(R.color.task_status_cannotdo_text_color));
                holder.tv_points.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_points.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_cannotdo_bg));
                holder.tv_status.setText("任务未开始（请勿卸载）");
                holder.ivTaskStatusChange.setImageResource(R.drawable.pic_not_start);
                break;
            // Only this case draws the description in black and shows the image that invites a
            // tap, matching the status check in the click listener below.
            case 1:
                holder.tv_id.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_id.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_cannotdo_bg));
                holder.tv_desc.setTextColor(Color.BLACK);
                holder.tv_points.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_points.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_complete_bg));
                holder.tv_status.setText("任务可进行");
                holder.ivTaskStatusChange.setImageResource(R.drawable.pic_click_finish);
                break;
            case 2:
                holder.tv_id.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_id.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_cannotdo_bg));
                holder.tv_desc.setTextColor(context.getResources().getColor(R.color.task_status_cannotdo_text_color));
                // setFlags sets the paint's flags to strike-through alone, drawing the finished
                // task's description crossed out.
                holder.tv_desc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_points.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_points.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_complete_bg));
                holder.tv_status.setText("任务已完成（请勿卸载）");
                holder.ivTaskStatusChange.setImageResource(R.drawable.pic_task_finished);
                break;
            case 3:
                holder.tv_id.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_id.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_cannotdo_bg));
                holder.tv_desc.setTextColor(context.getResources().getColor(R.color.task_status_cannotdo_text_color));
                holder.tv_desc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Overrides the "+N" points text set before the switch, so an expired task shows
                // no points value.
                holder.tv_points.setText("过期");
                holder.tv_points.setTextColor(context.getResources().getColor(R.color.task_status_not_complete_text_color));
                holder.tv_points.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tv_task_cannotdo_bg));
                holder.tv_status.setText("任务已过期");
                holder.ivTaskStatusChange.setImageResource(R.drawable.pic_task_has_expired);
                break;
        }

        // 外部点击 也能直接startTask
        holder.ivTaskStatusChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read from the captured object at tap time, not at bind time. A
                // status changed on that same object after binding is therefore honoured.
                if (descObject.getStatus() ==1){//可以进行
                    startTaskInterface.startTask(descObject);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views. getView stores it in the row's tag so recycled rows skip the
     * lookups.
     */
    private static class ViewHolder {
        TextView tv_id;
        TextView tv_desc;
        TextView tv_status;
        TextView tv_points;
        ImageView ivTaskStatusChange;
    }


    /**
     * The owner implements this to begin a task when that task's status image is tapped.
     */
    public interface StartTaskInterface{
        void startTask(TaskDescObject descObject);
    }

    public void setStartTaskInterface(StartTaskInterface startTaskInterface) {
        this.startTaskInterface = startTaskInterface;
    }
}
