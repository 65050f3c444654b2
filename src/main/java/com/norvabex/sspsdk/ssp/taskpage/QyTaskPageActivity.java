/*
 * Runs a task page where the user finishes a timed mission and a list of base tasks to push an
 * energy progress bar toward a final reward. onCreate binds the views and creates the AdLoader and
 * TaskAdapter. Ad results arrive through adListener, which posts UI work to the main thread, binds
 * page data once through bindTaskData and starts the mission countdown. Finished tasks come back
 * through taskListener, which animates progress (directly or after a flying glow), records
 * completion in the taskFlags bitmask and may open a redeem or speed-up dialog. The back button
 * asks for confirmation at most once per day, tracked by a timestamp in SharedStore.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cj.ad.ly.R;

import com.norvabex.sspsdk.ad.model.TaskAdData;
import com.norvabex.sspsdk.ad.model.TaskAdItem;
import com.norvabex.sspsdk.ad.model.TaskTextUtils;
import com.norvabex.sspsdk.ad.request.TaskCallback;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.ssp.taskpage.TaskPageDialog.DialogBuilder;
import com.norvabex.sspsdk.ssp.taskpage.TaskPageDialog.DialogCallback;
import com.norvabex.sspsdk.ssp.utils.ClickAnimationView;
import com.norvabex.sspsdk.ssp.utils.SspDataHolder;
import com.norvabex.sspsdk.storage.SharedStore;
import com.norvabex.sspsdk.thread.ExecutorHolder;
import com.norvabex.sspsdk.util.DisplayUtils;
import com.norvabex.sspsdk.util.LogUtils;
import com.norvabex.sspsdk.util.NumberUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 任务页面
 */
public class QyTaskPageActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ssp_task_page";

    public ViewGroup loadingGroup;
    public ProgressBar loadingIcon;
    public TextView loadingDesc;
    public TextView loadingRetry;
    public QYNiceImageView headerImage;
    public TextView subtitle;
    public TextView title;
    public QyEnergyProgressBar progressBar;
    public ImageView glowCircle; // 获得能量时飞过去的光效
    public TextView progressDesc;
    public QYNiceImageView posterIcon;
    public TextView posterValue;
    public ViewGroup timeMissionGroup;
    public TextView countdownText; // 倒计时
    public ClickAnimationView guideAnimation; // 引导动画
    public RecyclerView baseTaskList;
    public TextView refreshButton;
    public TextView noAdTips;
    public ProgressBar baseAdLoadingIcon;

    /**
     * Current percentage shown on the bar. It is written on every frame of animateProgress, and
     * onBackPressed reads it to compute the progress still missing as 100 - progress.
     */
    public int progress = 0;
    /**
     * Default exit-dialog text. bindTaskData replaces it with the server's "edgt" value whenever
     * an extra config is present.
     */
    public String progressTemplate = "再推进%repg%进度，就可以获取终极奖励了"; // 进度提示
    /**
     * Set by adListener on each result. While true, back exits immediately with no confirm dialog.
     */
    public boolean loadFailed = false; // 广告是否加载失败

    // 广告加载
    public AdLoader adLoader;
    /**
     * At most one timer is active: startCountdown cancels the previous one before creating
     * another, and onDestroy cancels it.
     */
    public CountDownTimer countDownTimer;

    /**
     * Elapsed-realtime stamp of the last accepted click, used by onClick for a 500 ms debounce.
     */
    public long lastClickTime = 0;

    /**
     * Bit flags OR-ed into taskFlags. A value of 3 means both the timed mission and a base task
     * are done.
     */
    private static final int TIME_MISSION_COMPLETED = 1;
    private static final int BASE_TASK_COMPLETED = 2;
    public int taskFlags = 0;

    /**
     * Lets bindTaskData apply page data only once, since both onSuccess and onFailure may deliver
     * data.
     */
    public final AtomicBoolean dataApplied = new AtomicBoolean(false);
    /**
     * Filled as a side effect of bindTaskData from the creative's "acig" field. The redeem dialog
     * later reuses it at 96x130.
     */
    public String imageUrl;
    public String redeemDialogText;
    public String pageEventId;
    /**
     * True when the exit dialog was already shown on the current day, based on the "tp_est"
     * timestamp.
     */
    public boolean exitConfirmShown = false;

    // 任务列表适配器
    public TaskAdapter taskItemAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_task_page);
        DisplayUtils.setImmersive(this, false);
        // Orientation is applied here from the current configuration and again in
        // onConfigurationChanged, so it stays correct after rotation or a resize.
        updateOrientation(getResources().getConfiguration());

        // 获取页面组件
        glowCircle = findViewById(R.id.qy_task_page_glow_circle);
        loadingGroup = findViewById(R.id.qy_task_page_loading_group);
        loadingIcon = findViewById(R.id.qy_task_page_loading_icon);
        loadingDesc = findViewById(R.id.qy_task_page_loading_desc);
        loadingRetry = findViewById(R.id.qy_task_page_loading_retry);
        headerImage = findViewById(R.id.qy_task_page_header_image);
        subtitle = findViewById(R.id.qy_task_page_subtitle);
        title = findViewById(R.id.qy_task_page_title);
        DisplayUtils.setRoundCorner(findViewById(R.id.qy_task_page_progress_poster_group),
                DisplayUtils.dp2px(this, 4.0F));
        progressBar = findViewById(R.id.qy_task_page_progress_bar);
        progressDesc = findViewById(R.id.qy_task_page_progress_desc);
        posterIcon = findViewById(R.id.qy_task_page_progress_poster_icon);
        posterValue = findViewById(R.id.qy_task_page_progress_poster_value);
        timeMissionGroup = findViewById(R.id.qy_task_page_time_mission_group);
        countdownText = findViewById(R.id.qy_task_page_time_mission_countdown);
        guideAnimation = findViewById(R.id.qy_task_page_time_guide_animation);
        // The timed-mission card sits outside the RecyclerView. It is handed to the adapter
        // through setTimeMissionCard so the same adapter drives it.
        TaskAdItemView timeMissionCard = findViewById(R.id.qy_task_page_time_mission_card); // 计时任务
        baseTaskList = findViewById(R.id.qy_task_page_base_task_list);
        refreshButton = findViewById(R.id.qy_task_page_refresh_base_task);
        noAdTips = findViewById(R.id.qy_task_page_no_ad_tips);
        baseAdLoadingIcon = findViewById(R.id.qy_task_page_base_ad_loading_icon);

        // 注册点击事件
        refreshButton.setOnClickListener(this);
        loadingRetry.setOnClickListener(this);
        loadingGroup.setOnClickListener(this);
        findViewById(R.id.qy_task_page_black_icon).setOnClickListener(this);
        findViewById(R.id.qy_task_page_rules_link).setOnClickListener(this);

        // Any exception during setup is caught below and shown in loadingDesc together with its
        // message. The loading group stays visible in that case.
        try {
            // 初始化数据加载器
            adLoader = new AdLoader(this);

            // 设置base任务列表
            baseTaskList.setHasFixedSize(true);
            baseTaskList.addItemDecoration(new ItemSpacingDecoration(10, this, false));
            baseTaskList.setLayoutManager(new LinearLayoutManager(this));

            // 设置计时任务和普通任务列表
            taskItemAdapter = new TaskAdapter(taskListener);
            taskItemAdapter.setTimeMissionCard(timeMissionCard);
            baseTaskList.setAdapter(taskItemAdapter);

            // The timestamp is stored as a string of milliseconds. parseLong falls back to 0 when
            // the value is missing or unparsable.
            long exitTimestamp = NumberUtils.parseLong(SharedStore.getInstance(this).getString("tp_est"), 0L);
            exitConfirmShown = NumberUtils.isSameDay(System.currentTimeMillis(), exitTimestamp);

            initPageEventId();
            resetState();
        } catch (Exception e) {
            LogUtils.logError(TAG, "loading", e);
            loadingDesc.setText(String.format("加载出错，请关闭页面后，重新进入！\n%s", e.getMessage()));
        }
    }

    /**
     * Receives task results from TaskAdapter and turns them into progress animation, completion
     * flags and reward dialogs.
     */
    public final TaskAdapter.TaskAdapterListener taskListener = new TaskAdapter.TaskAdapterListener() {

        @Override
        public void onTaskCompleted(@Nullable View source, TaskResult task) {
            LogUtils.info(TAG, "task completed." + task);
            // Only code 0 counts as a success. Results with any other code are logged and
            // otherwise ignored.
            if (task.code == 0) {
                // 播放能量飞入动画
                if (source == null) {
                    // With no source view the bar animates in place. Otherwise the glow flies from
                    // the source first, and ProgressAnimatorListener receives the target progress.
                    animateProgress(task.progress);
                } else {
                    playFlyAnimation(source, task.progress);
                }

                // taskType 1 maps to the timed mission. Every other type is treated as a base
                // task.
                updateCompletionFlags(task.taskType == 1 ?
                        TIME_MISSION_COMPLETED : BASE_TASK_COMPLETED);

                // A redeem result takes precedence over speedUp, so at most one of the two dialogs
                // opens per completion.
                if (task.redeem == 1) {
                    // 任务完成后展示兑换弹窗
                    new DialogBuilder(QyTaskPageActivity.this).setTitle(redeemDialogText)
                            .setImage(ImageUrlUtils.resize(imageUrl, 96, 130))
                            .setConfirmText("去观影").setCallback(new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirming the redeem dialog closes the page.
                                    finish();
                                }
                            }).build().show();
                } else if (task.speedUp > 0) {
                    // 任务完成后的加速百分比弹窗
                    new DialogBuilder(QyTaskPageActivity.this).setTitle("恭喜获得加速" + task.speedUp + "%")
                            .setContent("额外赠送您进度值")
                            .setImage(R.drawable.qy_lg_rocket_2x)
                            .setConfirmText("自动关闭").setAutoDismiss(3000L).build().show();
                }
            }
        }
    };

    /**
     * Both callbacks set loadFailed on the calling thread and post all view work to the main
     * thread.
     */
    public final TaskCallback adListener = new TaskCallback() {
        @Override
        public void onSuccess(@NonNull TaskAdItem data) {
            loadFailed = false;

            ExecutorHolder.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    baseAdLoadingIcon.setVisibility(View.GONE);
                    bindTaskData(data);
                    // The countdown seconds decide the mission state: 0 hides the mission, a
                    // negative value only clears the text, and a positive value starts a timer.
                    startCountdown(data.getCountdownSeconds());
                }
            });
        }

        @Override
        public void onFailure(@Nullable final TaskAdItem data, final int code, @NonNull final String msg) {
            loadFailed = true;

            ExecutorHolder.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    baseAdLoadingIcon.setVisibility(View.GONE);
                    // A null item or code 1 means nothing usable arrived. Any other failure still
                    // carries data, which is bound before the no-ad tip is shown.
                    if (data == null || code == 1) {
                        // If earlier data is already bound, only the base-task area falls back to
                        // the no-ad tip. Otherwise the full-page loading overlay switches to the
                        // retry state.
                        if (dataApplied.get()) {
                            // 页面数据已绑定，仅展示无广告提示
                            showBaseTasks(null);
                        } else {
                            // 未加载到任务，展示加载失败
                            loadingIcon.setVisibility(View.GONE);
                            loadingDesc.setText("网络异常\n任务加载失败，请检查网络后重试");
                            loadingRetry.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bindTaskData(data);
                        showBaseTasks(null);
                    }
                }
            });
        }
    };

    /**
     * Reads pageEventId from the intent. When the holder does not contain TaskPageParams it
     * throws, and onCreate's catch shows the message.
     */
    private void initPageEventId() {
        Intent pageIntent = getIntent();
        if (pageIntent != null) {
            pageEventId = pageIntent.getStringExtra("pageEventId");
        }

        Object taskData = SspDataHolder.getData();
        if (taskData instanceof TaskPageParams) {
            // The intent's id wins; the params give it when the intent has none.
            if (TextUtils.isEmpty(pageEventId)) {
                pageEventId = ((TaskPageParams) taskData).pageEventId;
            }
            return;
        }
        throw new RuntimeException("关键信息缺失。");
    }

    /**
     * Fills the header, titles, progress bar, poster and dialog texts from the first item that
     * reaches it, then hides the loading overlay.
     */
    public void bindTaskData(TaskAdItem item) {
        // 页面数据只绑定一次
        if (dataApplied.compareAndSet(false, true)) {
            TaskAdData adData = item.getAdData();
            // imageUrl is assigned inside the condition. If the creative is missing or "acig" is
            // empty, imageUrl keeps its previous value.
            if (adData.getCreative() != null && !TextUtils.isEmpty(imageUrl = adData.getCreative().optString("acig"))) {
                headerImage.loadImage(ImageUrlUtils.resize(imageUrl, 1500, 840));
                // On API 31 and later, the poster is blurred with a RenderEffect of radius 20.
                // Older versions use the image view's own blur flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    posterIcon.loadImage(ImageUrlUtils.resize(imageUrl, 96, 130));
                    posterIcon.setRenderEffect(RenderEffect.createBlurEffect(20, 20,
                            Shader.TileMode.CLAMP));
                } else {
                    posterIcon.setBlur(true);
                    posterIcon.loadImage(ImageUrlUtils.resize(imageUrl, 96, 130));
                }

            }
            JSONObject extraConfig = adData.getExtraConfig();
            if (extraConfig != null) {
                // Title and subtitle are joined from JSON arrays of text pieces with empty
                // separators.
                title.setText(TaskTextUtils.join(
                        TaskTextUtils.fromJsonArray(extraConfig.optJSONArray("pageTitle")), "", ""));
                subtitle.setText(TaskTextUtils.join(
                        TaskTextUtils.fromJsonArray(extraConfig.optJSONArray("pageSubTitle")), "", ""));
                headerImage.loadImage(ImageUrlUtils.resize(imageUrl, 1500, 840));
                progressBar.parseConfig(extraConfig.optString("spt"));
                // Animates from the current progress to "ctpgr". optInt yields 0 when the key is
                // absent.
                animateProgress(extraConfig.optInt("ctpgr"));

                posterIcon.setBlur(true);
                posterIcon.loadImage(ImageUrlUtils.resize(imageUrl, 96, 130));
                // For example, skupr 39 gives "¥39". The span covering index 0 to 1 draws only the
                // "¥" at half size.
                SpannableString priceText = new SpannableString("¥" + extraConfig.optInt("skupr"));
                priceText.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                posterValue.setText(priceText);

                redeemDialogText = extraConfig.optString("rdedDialog");
                progressTemplate = extraConfig.optString("edgt");
            }
            // The overlay is hidden even when the extra config is null, so the page shows whatever
            // was bound.
            loadingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the mission group and guide before checking secs, so secs == 0 shows them and then
     * hides them at once.
     */
    public void startCountdown(long secs) {
        timeMissionGroup.setVisibility(View.VISIBLE);
        // 启动引导动画
        guideAnimation.setVisibility(View.VISIBLE);
        // Passes the guide animation two square sizes, 15dp and 44dp, converted to pixels for this
        // screen.
        guideAnimation.setSizes(new Size(DisplayUtils.dp2px(this, 15),
                        DisplayUtils.dp2px(this, 15)),
                new Size(DisplayUtils.dp2px(this, 44),
                        DisplayUtils.dp2px(this, 44)));
        guideAnimation.startGuide();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (secs == 0) {
            // 无时间任务
            hideTimeMission();
            return;
        } else if (secs < 0) {
            countdownText.setText("");
            return;
        }

        // Seconds are converted to milliseconds with one tick per second. For example, 30 gives
        // 30000 ms and 30 ticks.
        countDownTimer = new TimeMissionTimer(this, secs * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Animates from the current progress to newProgress over 700 ms. Each frame updates the field,
     * the text and the bar, so for 20 to 45 the label ends at "当前进度 45%".
     */
    void animateProgress(int newProgress) {
        ValueAnimator animator = ValueAnimator.ofInt(progress, newProgress);
        animator.setDuration(700);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                progressDesc.setText(String.format(Locale.CHINA, "当前进度 %d%%", progress));
                progressBar.setProgress(progress);
            }
        });
        animator.start();
    }

    /**
     * 更新所有任务的完成状态
     *
     * @param flag 完成的任务标志
     */
    public void updateCompletionFlags(int flag) {
        // 按位或, 更新任务完成的状态
        taskFlags |= flag;
        // For example, a finished timed mission sets flags to 1, and a base task then makes them
        // 3, which shows refresh. A repeated flag does not change the value, because OR is
        // idempotent.
        if (taskFlags == (TIME_MISSION_COMPLETED | BASE_TASK_COMPLETED)) {
            // 两个任务都完成，则显示刷新按键
            refreshButton.setVisibility(View.VISIBLE);
        }
        // Finishing the timed mission stops its countdown, if one was started, and clears the
        // remaining-time text.
        if (flag == TIME_MISSION_COMPLETED) {
            // 停止计时任务倒计时
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countdownText.setText("");
        }
    }

    /**
     * Flies the glow circle from the source view toward the progress bar's on-screen location.
     * ProgressAnimatorListener takes over at the end with toProgress.
     */
    public void playFlyAnimation(View source, int toProgress) {
        // 源
        int[] sourceLoc = new int[]{0, 0};
        source.getLocationOnScreen(sourceLoc);
        // 目标
        int[] targetLoc = new int[]{0, 0};
        progressBar.getLocationOnScreen(targetLoc);

        // 飞行的小球的起始点, 位于来源视图右侧
        glowCircle.setX(sourceLoc[0] + source.getWidth() - DisplayUtils.dp2px(this, 40));
        glowCircle.setY(sourceLoc[1]);
        glowCircle.setVisibility(View.VISIBLE);

        // 先慢后快的动画曲线
        glowCircle.animate()
                .translationX(targetLoc[0])
                .translationY(targetLoc[1])
                .setInterpolator(new FastOutLinearInInterpolator())
                .setDuration(700)
                .setListener(new ProgressAnimatorListener(QyTaskPageActivity.this, toProgress))
                .start();
    }

    /**
     * Stops the guide animation before hiding it, so it does not keep running while invisible.
     */
    private void hideTimeMission() {
        guideAnimation.stopGuide();
        guideAnimation.setVisibility(View.GONE);
        timeMissionGroup.setVisibility(View.GONE);
    }

    /**
     * 展示基础任务列表，数据不足时展示无广告提示。
     *
     * @param response 任务广告列表
     */
    public void showBaseTasks(List<TaskAdItem> response) {
        // A list of zero or one item counts as too little. For example, a single ad shows the
        // no-ad tip and hides the timed mission.
        if (response == null || response.size() <= 1) {
            // 无广告时的异常渲染
            noAdTips.setVisibility(View.VISIBLE);
            baseTaskList.setVisibility(View.GONE);
            hideTimeMission();
            return;
        }
        // With two or more items, loading is delegated to AdLoader, and BaseAdListCallback handles
        // the result.
        adLoader.loadAds(response, new BaseAdListCallback(this));
    }

    /**
     * 展示无广告提示并隐藏计时任务
     */
    public void showNoAdTips() {
        noAdTips.setVisibility(View.VISIBLE);
        baseTaskList.setVisibility(View.GONE);
        hideTimeMission();
    }

    /**
     * Loads the page's tasks (again): adListener gets the page item, showBaseTasks the task list.
     */
    void resetState() {
        baseAdLoadingIcon.setVisibility(View.VISIBLE);
        adLoader.loadTasks(pageEventId, adListener);
    }

    @Override
    public void onBackPressed() {
        // Exits directly when loading failed or the confirm dialog was already shown today.
        if (loadFailed || exitConfirmShown) {
            finish();
            return;
        }

        // The flag and timestamp are saved before the dialog opens, so the next back press exits
        // even if this dialog is just dismissed.
        exitConfirmShown = true;
        SharedStore.getInstance(this).putString("tp_est", System.currentTimeMillis() + "");

        // The remaining progress is 100 - progress. For example, progress 70 inserts "30" into the
        // template.
        new DialogBuilder(this).setTitle("确定退出吗?").setContent(progressTemplate
                .replace("%repg", (100 - progress) + "")).setConfirmText("继续做任务").setShowCancel(true)
                .setCancelText("退出")
                .setCallback(new DialogCallback() {
                    @Override
                    public void onCancel() {
                        // Only the cancel button, labelled "退出", finishes the page. The confirm
                        // button has no callback, so the user stays on the page.
                        finish();
                    }
                }).build().show();
    }

    @Override
    public void onClick(View view) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot break the debounce.
        long curTime = SystemClock.elapsedRealtime();
        // 防止快速点击
        if (curTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = curTime;

        int id = view.getId();
        if (id == R.id.qy_task_page_black_icon) {
            // The back icon reuses onBackPressed, so it follows the same exit-confirm rules.
            onBackPressed();
        } else if (id == R.id.qy_task_page_rules_link) {
            new DialogBuilder(this).setTitle("规则说明")
                    .setContent("https://static.example/task-page/rules.html").build().show();
        } else if (id == R.id.qy_task_page_refresh_base_task) {
            // 更新刷新状态
            refreshButton.setVisibility(View.GONE);
            // Flags are cleared so that both tasks must be completed again before refresh
            // reappears.
            taskFlags = 0;
            resetState();
        } else if (id == R.id.qy_task_page_loading_retry) {
            // 读取重试时，显示loading
            loadingIcon.setVisibility(View.VISIBLE);
            loadingDesc.setText("努力加载中");
            loadingRetry.setVisibility(View.GONE);
            resetState();
        }
    }

    /**
     * 配置变化时重新设置横竖屏情况
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig);
    }

    /**
     * 设置横竖屏情况：大屏设备允许按照传感器方向展示，其他设备固定竖屏
     *
     * @param configuration 当前屏幕配置
     */
    private void updateOrientation(Configuration configuration) {
        // The masked size class compares as an ordered value, so both large and xlarge screens
        // allow sensor rotation.
        final boolean isLargeScreen = (configuration.screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        setRequestedOrientation(isLargeScreen ?
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so that its ticks stop reaching views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is re-applied whenever focus returns, for example after a dialog closes.
        if (hasFocus) {
            DisplayUtils.setImmersive(this, false);
        }
    }
}
