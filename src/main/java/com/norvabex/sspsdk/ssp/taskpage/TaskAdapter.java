/*
 * The tasks of the page: the first on the timed-mission card, the others in the list. Doing a task
 * reports it to the ad service, and its result goes to the listener with the card as source.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.ad.model.TaskAdItem;
import com.norvabex.sspsdk.thread.ExecutorHolder;
import com.norvabex.sspsdk.util.HttpUtils;
import com.norvabex.sspsdk.util.LogUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.Holder> {
    private final TaskAdapterListener listener;
    private final List<TaskAdItem> tasks = new ArrayList<>();
    /**
     * Not part of the list; setTasks binds the first task into it.
     */
    private TaskAdItemView timeMissionCard;

    public TaskAdapter(TaskAdapterListener listener) {
        this.listener = listener;
    }

    public void setTimeMissionCard(TaskAdItemView card) {
        timeMissionCard = card;
    }

    /**
     * setTimeMissionCard must run first and items must hold at least one task; example: four items
     * put item 0 on the card and items 1 to 3 in the list.
     */
    public void setTasks(List<TaskAdItem> items) {
        bind(timeMissionCard, items.get(0));
        tasks.clear();
        // addAll copies the elements, so later changes to the items list do not reach this one.
        tasks.addAll(items.subList(1, items.size()));
        notifyDataSetChanged();
    }

    private void bind(final TaskAdItemView card, final TaskAdItem item) {
        card.bind(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked done at once, which disables the button, so a second tap cannot start
                // another request while this one runs.
                card.setDone(true);
                complete(card, item);
            }
        });
    }

    private void complete(final TaskAdItemView card, final TaskAdItem item) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final TaskResult result = new TaskResult(new JSONObject(HttpUtils.get(
                            "task/complete?id=" + URLEncoder.encode(item.id, "UTF-8"))));
                    ExecutorHolder.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // The card stays done only when the service answers code 0; any other
                            // code re-enables it, and the listener hears of the result either way,
                            // with the card as source.
                            card.setDone(result.code == 0);
                            listener.onTaskCompleted(card, result);
                        }
                    });
                } catch (Exception e) {
                    // A failed request or unreadable answer only re-enables the card; the listener
                    // is not told.
                    LogUtils.logError("ssp_task_page", "complete", e);
                    ExecutorHolder.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            card.setDone(false);
                        }
                    });
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cards fill the width of the list and wrap their height.
        TaskAdItemView card = new TaskAdItemView(parent.getContext());
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Positions count from the list, so position 0 is the second task overall.
        bind((TaskAdItemView) holder.itemView, tasks.get(position));
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface TaskAdapterListener {
        /**
         * source is the card; it is nullable in this signature, though this adapter always passes
         * its card.
         */
        void onTaskCompleted(@Nullable View source, TaskResult task);
    }
}
