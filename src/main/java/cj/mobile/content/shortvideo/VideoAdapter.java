/*
 * Binds a list of short-video entries into RecyclerView rows, each row showing either a streamed
 * VideoView or a ready-made ad view placed in a frame. For video entries the ResourceManager turns
 * the stored path into a playable address, and playback starts at bind time. The player's info
 * events go to the VideoActionListener with the row's current position and its completion with the
 * bound one, and an error removes the row's entry from the list. Tapping the video pauses it and
 * shows a play icon that resumes it.
 */
package cj.mobile.content.shortvideo;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import cj.ad.ly.R;

import video.ShortVideoItem;
import video.VideoActionListener;

import java.util.List;

import util.HttpClient;
import util.LogUtil;
import resource.ResourceManager;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    /**
     * The list reference is stored without copying, so the error handler's removals also change
     * the caller's list.
     */
    public List<ShortVideoItem> items;
    public ResourceManager urlResolver;
    public VideoActionListener playCallback;

    public VideoAdapter(List<ShortVideoItem> items, ResourceManager urlResolver, VideoActionListener videoActionListener) {
        this.items = items;
        this.urlResolver = urlResolver;
        playCallback = videoActionListener;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new VideoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ly_item_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoHolder videoHolder, final int i) {
        // Holders are recycled, so all four child views are hidden before anything is shown;
        // otherwise a row that last showed an ad could keep its frame visible when rebound to a
        // video. coverImage is never made visible again here.
        videoHolder.videoView.setVisibility(View.GONE);
        videoHolder.adContainer.setVisibility(View.GONE);
        videoHolder.coverImage.setVisibility(View.GONE);
        videoHolder.playIcon.setVisibility(View.GONE);
        // An entry with no attached view is treated as a video, and one carrying a view is treated
        // as an ad.
        if (items.get(i).getView() == null) {
            videoHolder.videoView.setVisibility(View.VISIBLE);
            videoHolder.videoView.setVideoPath(urlResolver.resolveUrl(items.get(i).getPath()));
            videoHolder.videoView.start();
            videoHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The info listener can only be set once a MediaPlayer exists, which is why it
                    // is installed inside onPrepared. Every info event, not only the first, calls
                    // onPrepared with the row's position, and returning false keeps the player's default info
                    // handling.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            LogUtil.debug("videoPath", "当前地址:" + items.get(videoHolder.getAdapterPosition()).getPath());
                            playCallback.onPrepared(videoHolder.getAdapterPosition(), false);
                            return false;
                        }
                    });
                }
            });
            videoHolder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playCallback.onCompleted(i, false);
                }
            });
            videoHolder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The row's position now, not the one it was bound at: a row removed above it
                    // since has moved it up.
                    int position = videoHolder.getAdapterPosition();
                    LogUtil.debug("videoPath", "加载失败:" + items.get(position).getPath());
                    // The entry is invalidated by id before it leaves the list, because after
                    // remove(position) the id can no longer be read from that position. Returning
                    // false lets VideoView also run its own default error handling.
                    HttpClient.invalidate(items.get(position).getId());
                    items.remove(position);
                    notifyItemRemoved(position);
                    return false;
                }
            });
            // Pause state lives only in the play icon's visibility: a tap on the video pauses and
            // shows the icon, and a tap on the icon resumes and hides it.
            videoHolder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoHolder.videoView.pause();
                    videoHolder.playIcon.setVisibility(View.VISIBLE);
                }
            });
            videoHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoHolder.videoView.start();
                    videoHolder.playIcon.setVisibility(View.GONE);
                }
            });
        } else {
            videoHolder.adContainer.setVisibility(View.VISIBLE);
            // The frame is emptied first so a recycled holder drops whatever ad view it held
            // before.
            videoHolder.adContainer.removeAllViews();
            // 广告视图已有父容器时先移除，避免重复添加
            if (items.get(i).getView().getParent() != null) {
                ((ViewGroup) items.get(i).getView().getParent()).removeAllViews();
            }
            // A View can have only one parent, and adding one that is still attached throws
            // IllegalStateException. The step above clears every child of the old parent, not only
            // this view.
            videoHolder.adContainer.addView(items.get(i).getView());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the same layout and the ad-or-video choice
        // is made by visibility in onBindViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the four child views once per inflated row so binding does not search the hierarchy
     * again.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;
        public FrameLayout adContainer;
        public ImageView coverImage;
        public ImageView playIcon;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.vv_video);
            adContainer = itemView.findViewById(R.id.fl_ad);
            coverImage = itemView.findViewById(R.id.iv_video);
            playIcon = itemView.findViewById(R.id.iv_start);
        }
    }
}
