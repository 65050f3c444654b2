/*
 * Drives the MBTI quiz through its question fragments and its result fragment. start() launches
 * the activity with reward, interval, native and interstitial ids, then waits until the first
 * question fragment is visible. One test answers every question, taking a reward video at the
 * seventh, then checks the stored answers and the result type. Another leaves while that video
 * loads, and a third points the question URL at a failing address so that the built-in questions
 * are used. The last test changes the static ApiConfig.mbtiQuestionUrl and restores it in finally,
 * so no later test sees the failing address.
 */
package cj.mobile.content.mbti;

import android.content.Intent;
import android.os.Looper;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ad.RewardVideoAd;
import cj.mobile.Ads;
import stubserver.AdService;
import util.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CJMBTIActivityTest {

    /**
     * Shared setup: it resets the server and the cached reward ad, then returns only once the
     * question list is loaded and its first page is on screen.
     */
    private ActivityController<CJMBTIActivity> start() {
        Stub.start();
        Ads.forgetRewardAd();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJMBTIActivity.class)
                .putExtra("rewardId", "mbti-reward").putExtra("rewardInterval", 7).putExtra("userId", "u1")
                .putExtra("nativeExpressId", "mbti-native").putExtra("interstitialId", "mbti-inter");
        ActivityController<CJMBTIActivity> controller = Robolectric.buildActivity(CJMBTIActivity.class, intent).setup();
        Stub.waitFor(() -> controller.get().questionFragments.size() > 0 && controller.get().questionFragments.get(0).isVisible());
        return controller;
    }

    @Test
    public void answersOneByOneWithTheSeventhAfterAVideoThenTheResultOfTheAnswers() {
        ActivityController<CJMBTIActivity> controller = start();
        CJMBTIActivity activity = controller.get();
        assertEquals(12, activity.questionFragments.size());
        // Pressing next with no option chosen must not advance the quiz; it only shows the toast
        // checked on the next line.
        Stub.click(activity.questionFragments.get(0).nextButton);
        assertEquals("选中选项后才能看下一题", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 12; i++) {
            CJMBTIQuestionFragment question = activity.questionFragments.get(i);
            assertTrue(question.isVisible());
            // Each question text is prefixed with its 1-based number over the total, for example
            // "7/12. " for index 6.
            assertTrue(question.questionText.getText().toString().startsWith((i + 1) + "/12. "));
            assertEquals(1, question.adContainer.getChildCount());
            question.optionB.setChecked(true);
            // The button label depends on the index: index 6 needs a video, index 11 leads to the
            // result, and every other index just moves on.
            String next = i == 6 ? "观看视频下一题" : i == 11 ? "查看结果" : "下一题";
            assertEquals(next, question.nextButton.getText().toString());
            Stub.click(question.nextButton);
            // At the seventh question the click only starts the video, so the same fragment stays
            // visible until the video is watched and the activity resumes.
            if (i == 6) {
                assertTrue(question.isVisible());
                controller.pause();
                Ads.watch(activity);
                assertEquals("u1", AdService.REQUESTS.get(AdService.REQUESTS.size() - 1).get("userId"));
                controller.resume();
                Stub.waitFor(() -> activity.questionFragments.get(7).isVisible());
            }
        }
        CJMBTIResultFragment result = activity.resultFragment;
        // The result view may not be created yet, so a null view is read as an empty string while
        // the test waits for "INFP".
        Stub.waitFor(() -> "INFP".equals(String.valueOf(result.alphabetView == null ? "" : result.alphabetView.getText())));
        // Every question was answered with option B, and each answer is stored as a letter
        // followed by its question number; three answers per letter give I, N, F and P, which is
        // the INFP shown.
        assertEquals("I1,I2,I3,N4,N5,N6,F7,F8,F9,P10,P11,P12", activity.answers);
        assertEquals("调停者", result.occupationView.getText().toString());
        assertEquals(1, result.characteristicLayout.getChildCount());

        // A full stop-and-restart cycle must leave exactly one ad in each container rather than
        // adding a second one.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.questionFragments.get(0).adContainer.getChildCount());
        assertEquals(1, result.expressContainer.getChildCount());
    }

    @Test
    public void leavingWhileTheVideoLoadsShowsItFromNoClosedScreen() {
        ActivityController<CJMBTIActivity> controller = start();
        CJMBTIActivity activity = controller.get();
        for (int i = 0; i < 7; i++) {
            activity.questionFragments.get(i).optionB.setChecked(true);
            if (i < 6) {
                Stub.click(activity.questionFragments.get(i).nextButton);
            } else {
                // This click starts the video load for the seventh question, and the test leaves
                // at once without waiting for it.
                activity.questionFragments.get(i).nextButton.performClick();
            }
        }
        controller.pause().stop().destroy();
        Stub.waitFor(() -> !RewardVideoAd.getInstance().isLoading());
        // Once the load has ended, the destroyed screen must have started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Ads.forgetRewardAd();
    }

    @Test
    public void withTheServerDownTheBuiltInQuestionsRun() {
        String url = ApiConfig.mbtiQuestionUrl;
        // The request to this address cannot succeed, which forces the activity onto its built-in
        // questions.
        ApiConfig.mbtiQuestionUrl = "http://127.0.0.1:9/mbti/questions";
        try {
            CJMBTIActivity activity = start().get();
            assertEquals(12, activity.questionFragments.size());
            assertEquals("1/12. 按照程序表做事", activity.questionFragments.get(0).questionText.getText().toString());
            activity.questionFragments.get(0).optionA.setChecked(true);
            Stub.click(activity.questionFragments.get(0).nextButton);
            // Only the first built-in question has been answered, so the answer string holds one
            // entry followed by a comma.
            assertEquals("qqpu,", activity.answers);
            assertTrue(activity.questionFragments.get(1).isVisible());
        } finally {
            ApiConfig.mbtiQuestionUrl = url;
        }
    }
}
