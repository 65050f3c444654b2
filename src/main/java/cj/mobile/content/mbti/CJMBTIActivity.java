/*
 * Runs a two-choice questionnaire and turns the chosen option keys into one answer string. It
 * fetches the questions over HTTP and falls back to the embedded JSON when the request fails or
 * returns no "result" array. It then builds one question fragment per entry and shows them one at
 * a time in R.id.fl_mbti. Each fragment reports its chosen key through questionListener; keys are
 * appended to answers, and after the last question the string goes to the result fragment. Answers
 * gated behind a reward video are parked in currentIndex and currentAnswer until onResume sees
 * rewardEarned. An interstitial is loaded at creation and shown as soon as it loads.
 */
package cj.mobile.content.mbti;

import callback.RewardListenerHolder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cj.ad.ly.R;

import mbti.AnswerListener;
import mbti.QuestionData;

import listener.InterstitialAdListener;
import listener.RewardVideoAdListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;

import util.ApiConfig;
import util.HttpCallback;
import util.HttpClient;
import util.LogUtil;

import ad.InterstitialAdManager;
import ad.RewardVideoAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class CJMBTIActivity extends FragmentActivity {
    /**
     * Used whenever the network reply cannot supply questions, so it must keep the reply's shape:
     * an object whose "result" array holds entries with q, a, b, ia and ib fields.
     */
    public String fallbackQuestionJson = "{\"reason\":\"success\",\"result\":[{\"q\":\"按照程序表做事\",\"a\":\"合你心意\",\"b\":\"令你感到束缚\",\"ia\":\"qqpu\",\"ib\":\"QNQ1\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"预先安排的\",\"b\":\"无计划的\",\"ia\":\"QGPK\",\"ib\":\"wtvb\"},{\"q\":\"总的说来，要做一个大型作业时，你会选 \",\"a\":\"边做边想该做什么\",\"b\":\"首先把工作按步细分\",\"ia\":\"JCKU\",\"ib\":\"buam\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"事实\",\"b\":\"意念\",\"ia\":\"EEDp\",\"ib\":\"TVUR\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"意念\",\"b\":\"实况\",\"ia\":\"GpFt\",\"ib\":\"GbGU\"},{\"q\":\"哪一个答案最贴切描绘你一般的感受或行为\",\"a\":\"具体的\",\"b\":\"抽象的\",\"ia\":\"YgZ5\",\"ib\":\"byam\"},{\"q\":\"你通常\",\"a\":\"和别人容易混熟\",\"b\":\"趋向自处一隅\",\"ia\":\"6Q7X\",\"ib\":\"zLAE\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"朋友不多\",\"b\":\"朋友众多\",\"ia\":\"16d\",\"ib\":\"xDyA\"},{\"q\":\"你是否\",\"a\":\"可以和任何人按需求从容地交谈\",\"b\":\"只是对某些人或在某种情况下才可以畅所欲言\",\"ia\":\"UYTT\",\"ib\":\"sarh\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"温柔\",\"b\":\"坚定\",\"ia\":\"6L7P\",\"ib\":\"ustK\"},{\"q\":\"下面每一对词语中，哪个词语更合你心意\",\"a\":\"客观的\",\"b\":\"热情的\",\"ia\":\"gafs\",\"ib\":\"RmQi\"},{\"q\":\"哪一个答案最贴切描绘你一般的感受或行为\",\"a\":\"同情\",\"b\":\"分析\",\"ia\":\"lBmF\",\"ib\":\"QsRa\"}],\"error_code\":0}\n";
    public Activity activity;
    public String rewardId;
    public String interstitialId;
    public String nativeExpressId;
    public String userId;
    public LoadingDialog loadingDialog;
    /**
     * Read from the "rewardInterval" extra with a default of 1 and handed to every question
     * fragment, where it decides which questions need a video.
     */
    public int rewardInterval;
    /**
     * Set by onReward and consumed once in onResume, so a gated answer moves forward only after a
     * reward was actually granted.
     */
    public boolean rewardEarned;
    public int currentIndex;
    public String currentAnswer;
    // Set while the reward video is still loading, so it is shown once it becomes ready
    public boolean waitingForAd;
    /**
     * Holds the option keys in question order, separated by commas with none after the last; three
     * answers give "k1,k2,k3".
     */
    public String answers = "";
    public List<CJMBTIQuestionFragment> questionFragments = new ArrayList<>();
    public CJMBTIResultFragment resultFragment = new CJMBTIResultFragment();
    public RewardVideoAd adManager = RewardVideoAd.getInstance();
    public InterstitialAdManager interstitialAd = new InterstitialAdManager();
    public AnswerListener questionListener = new AnswerListener() {
        @Override
        public void onRewardRequired(int index, String answer) {
            showRewardAdForAnswer(index, answer);
        }

        @Override
        public void onAnswerSelected(int index, String answer) {
            // The last index is size() - 1. With 12 questions, index 11 appends its key without a
            // comma and opens the result, while index 3 appends "key," and shows question 4.
            if (index == questionFragments.size() - 1) {
                answers += answer;
                resultFragment.setParams(activity, answers, nativeExpressId);
                showFragment(resultFragment);
            } else {
                answers += answer + ",";
                showQuestion(index + 1);
            }
        }
    };
    /**
     * The handler is bound to the main looper, so showQuestion(0) always runs on the UI thread
     * whatever thread called parseQuestions.
     */
    public Handler questionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showQuestion(0);
        }
    };
    public RewardVideoAdListener rewardListener = new RewardVideoAdListener() {
        @Override
        public void onAdLoaded() {
            // The ad is shown only when an answer is pending; a load that finishes with nothing
            // pending leaves the ad ready for the next request.
            if (waitingForAd) {
                waitingForAd = false;
                adManager.show(activity);
            }
        }

        @Override
        public void onAdFailed(String code, String message) {
            // Only the spinner is dismissed; the pending answer stays unsubmitted, so the user
            // remains on the same question and can press again.
            loadingDialog.dismiss();
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd() {
        }

        @Override
        public void onReward(String requestId) {
            rewardEarned = true;
            RewardVideoAdListener listener = RewardListenerHolder.listener;
            if (listener != null) {
                listener.onReward(requestId);
            }
        }

        @Override
        public void onShow() {
            loadingDialog.dismiss();
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onClose() {
        }
    };

    /**
     * Every outcome ends in parseQuestions, and the raw body is saved through LogUtil first. A
     * parsed body with a "result" array is used as is; a missing array, a parse exception or an IO
     * failure all use fallbackQuestionJson.
     */
    public final void loadQuestions() {
        HttpClient.get(ApiConfig.mbtiQuestionUrl, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.save("mbti_question", json);
                try {
                    if (new JSONObject(json).optJSONArray("result") == null) {
                        parseQuestions(fallbackQuestionJson);
                    } else {
                        parseQuestions(json);
                    }
                } catch (Exception e) {
                    parseQuestions(fallbackQuestionJson);
                }
            }

            @Override
            public void onFailure(IOException e) {
                parseQuestions(fallbackQuestionJson);
            }
        });
    }

    /**
     * Builds one QuestionData and one fragment per entry, with index i and total set to the last
     * index; 12 entries give total 11. Once all fragments are in questionFragments, message 1
     * makes the handler show question 0.
     */
    public final void parseQuestions(String json) {
        try {
            JSONArray resultArray = new JSONObject(json).optJSONArray("result");
            for (int i = 0; i < resultArray.length(); i++) {
                QuestionData question = new QuestionData();
                question.setIndex(i);
                question.setTotal(resultArray.length() - 1);
                question.setQuestion(resultArray.optJSONObject(i).optString("q"));
                question.setOptionA(resultArray.optJSONObject(i).optString("a"));
                question.setOptionB(resultArray.optJSONObject(i).optString("b"));
                question.setKeyA(resultArray.optJSONObject(i).optString("ia"));
                question.setKeyB(resultArray.optJSONObject(i).optString("ib"));
                CJMBTIQuestionFragment fragment = new CJMBTIQuestionFragment();
                fragment.configure(activity, nativeExpressId, question, rewardInterval, questionListener);
                questionFragments.add(fragment);
            }
            questionHandler.sendEmptyMessage(1);
        } catch (Exception e) {
        }
    }

    /**
     * Hides every attached question fragment, then adds the requested one. Fragments are added
     * rather than replaced, so earlier questions stay in the manager, hidden. The index must lie
     * within questionFragments.
     */
    public void showQuestion(int index) {
        for (int i = 0; i < questionFragments.size(); i++) {
            if (questionFragments.get(i).isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(questionFragments.get(i)).commit();
            }
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_mbti, questionFragments.get(index)).commit();
    }

    /**
     * Saves the answer so onResume can finish it after the video. An ad that is already loaded is
     * shown at once. If a load is in progress, waitingForAd lets onAdLoaded show it; otherwise a
     * new load is started with waitingForAd set.
     */
    public void showRewardAdForAnswer(int index, String answer) {
        currentIndex = index;
        currentAnswer = answer;
        loadingDialog.show();
        adManager.setListener(rewardListener);
        if (adManager.isLoaded()) {
            adManager.setUserId(userId);
            adManager.show(activity);
        } else if (adManager.isLoading()) {
            waitingForAd = true;
        } else {
            waitingForAd = true;
            adManager.setUserId(userId);
            adManager.setRewardId(rewardId);
            adManager.load(activity);
        }
    }

    public void loadInterstitialAd() {
        interstitialAd.loadAd(activity, interstitialId, new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.showAd(activity);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onAdFailed(String code, String message) {
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reference is the context handed to the dialog, the ads and every fragment, so it
        // must be set before any of them is created or loaded.
        activity = this;
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.ly_activity_mbti);
        rewardId = getIntent().getStringExtra("rewardId");
        interstitialId = getIntent().getStringExtra("interstitialId");
        nativeExpressId = getIntent().getStringExtra("nativeExpressId");
        userId = getIntent().getStringExtra("userId");
        rewardInterval = getIntent().getIntExtra("rewardInterval", 1);
        loadQuestions();
        loadInterstitialAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continue with the answer that was held back until the reward video was watched
        if (rewardEarned) {
            rewardEarned = false;
            if (currentIndex == questionFragments.size() - 1) {
                answers += currentAnswer;
                resultFragment.setParams(activity, answers, nativeExpressId);
                showFragment(resultFragment);
            } else {
                answers += currentAnswer + ",";
                showQuestion(currentIndex + 1);
            }
        }
    }

    /**
     * The shared reward ad from getInstance drops this screen's listener, so a load that ends later
     * does not show the ad from the closed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adManager.setListener(null);
    }

    /**
     * Unlike showQuestion, this hides only question fragments that are currently visible before it
     * adds the given fragment.
     */
    public void showFragment(Fragment fragment) {
        for (int i = 0; i < questionFragments.size(); i++) {
            if (questionFragments.get(i).isAdded() && questionFragments.get(i).isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(questionFragments.get(i)).commit();
            }
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fl_mbti, fragment).commit();
    }
}
