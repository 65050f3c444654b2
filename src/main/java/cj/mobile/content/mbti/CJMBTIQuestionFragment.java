/*
 * Displays one two-option question with a native ad below it and reports the chosen option's key
 * to the AnswerListener. configure must run before the fragment is attached, because bindViews
 * reads question and onStart reads nativeExpressId. The button label chosen in bindViews decides
 * the path: a label with the video prefix calls onRewardRequired, any other calls
 * onAnswerSelected.
 */
package cj.mobile.content.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cj.ad.ly.R;

import mbti.AnswerListener;
import mbti.QuestionData;

import listener.AdEventListener;

import ad.AdLoader;

public class CJMBTIQuestionFragment extends Fragment {
    public Activity activity;
    public FrameLayout adContainer;
    public RadioGroup optionGroup;
    public RadioButton optionA;
    public RadioButton optionB;
    public TextView nextButton;
    public TextView questionText;
    public String nativeExpressId;
    public int rewardInterval;
    public QuestionData question;
    public AnswerListener answerListener;
    public AdLoader nativeAd = new AdLoader();

    /**
     * Returns this so creation and configuration can be chained in one expression.
     */
    public CJMBTIQuestionFragment configure(Activity activity, String nativeExpressId, QuestionData question, int rewardInterval, AnswerListener answerListener) {
        this.activity = activity;
        this.question = question;
        this.answerListener = answerListener;
        this.nativeExpressId = nativeExpressId;
        this.rewardInterval = rewardInterval;
        return this;
    }

    /**
     * Passes the container's measured width, so it must run after layout; the ready view
     * replaces the one a previous onStart put in the container.
     */
    public void loadNativeAd() {
        nativeAd.loadNativeExpress(activity, adContainer.getWidth(), 0, nativeExpressId, new AdEventListener() {
            @Override
            public void onAdReady(View view) {
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

            @Override
            public void onAdClose(View view) {
            }

            @Override
            public void onAdFailed(String errorCode, String errorMessage) {
            }

            @Override
            public void onAdExposed(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });
    }

    public void bindViews(View root) {
        optionGroup = root.findViewById(R.id.rg_option);
        optionA = root.findViewById(R.id.rb_optionA);
        optionB = root.findViewById(R.id.rb_optionB);
        nextButton = root.findViewById(R.id.tv_next);
        questionText = root.findViewById(R.id.tv_question);
        adContainer = root.findViewById(R.id.fl_native_express);
        // Every rewardInterval-th question requires watching a video before continuing
        if (question.getIndex() == question.getTotal()) {
            if ((question.getIndex() + 1) % rewardInterval == 0) {
                nextButton.setText("观看视频查结果");
            } else {
                nextButton.setText("查看结果");
            }
        } else if ((question.getIndex() + 1) % rewardInterval == 0) {
            nextButton.setText("观看视频下一题");
        } else {
            nextButton.setText("下一题");
        }
        // Shows the 1-based position over total + 1; index 0 with total 11 reads "1/12. " before
        // the question text.
        questionText.setText((question.getIndex() + 1) + "/" + (question.getTotal() + 1) + ". " + question.getQuestion());
        optionA.setText(question.getOptionA());
        optionB.setText(question.getOptionB());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionGroup.getCheckedRadioButtonId() == R.id.rb_optionA) {
                    // The label is the only record of whether a video is needed, so any change to
                    // the label text must keep this prefix check in step.
                    if (nextButton.getText().toString().startsWith("观看视频")) {
                        answerListener.onRewardRequired(question.getIndex(), question.getKeyA());
                    } else {
                        answerListener.onAnswerSelected(question.getIndex(), question.getKeyA());
                    }
                } else if (optionGroup.getCheckedRadioButtonId() == R.id.rb_optionB) {
                    if (nextButton.getText().toString().startsWith("观看视频")) {
                        answerListener.onRewardRequired(question.getIndex(), question.getKeyB());
                    } else {
                        answerListener.onAnswerSelected(question.getIndex(), question.getKeyB());
                    }
                } else {
                    // With neither option checked, nothing is reported and a toast asks the user
                    // to pick an option first.
                    Toast.makeText(activity, "选中选项后才能看下一题", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the configured activity rather than the supplied inflater, with no
        // parent view.
        View view = LayoutInflater.from(activity).inflate(R.layout.ly_fragment_mbti_question, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Wait for layout so the ad can be sized to the container width
        if (adContainer.getWidth() == 0) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    loadNativeAd();
                    // Removing itself after the first layout pass means the ad is requested only
                    // once for that onStart.
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            loadNativeAd();
        }
    }
}
