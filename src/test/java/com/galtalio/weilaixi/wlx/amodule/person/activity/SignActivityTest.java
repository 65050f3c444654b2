/*
 * Tests the daily sign-in screen. open builds SignActivity and waits until the two ticker views
 * read as the given "days/points" pair, which shows the sign-in answer has been applied.
 * Wallet.clock fixes the date the server side signs against; close puts back the system clock and
 * destroys the activity after each test. Weekday views are found through two parallel arrays
 * indexed from Monday.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.view.View;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.robinhood.ticker.TickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.Set;

import stubserver.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * SLOTS and DAYS run Monday to Sunday at indexes 0 to 6; in the asserts, a signed day shows
     * its DAYS view and hides its SLOTS view, while a missed earlier day shows its slot.
     */
    private static final int[] SLOTS = {R.id.sign_one, R.id.sign_two, R.id.sign_three, R.id.sign_four, R.id.sign_five, R.id.sign_six, R.id.sign_seven};
    private static final int[] DAYS = {R.id.text_one, R.id.text_two, R.id.text_three, R.id.text_four, R.id.text_five, R.id.text_six, R.id.text_seven};

    private ActivityController<SignActivity> controller;

    @After
    public void close() {
        // Wallet.clock is static, so a fixed clock left here would carry into every later test.
        Wallet.clock = Clock.systemDefaultZone();
        controller.destroy();
    }

    private SignActivity open(String signed) {
        controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity activity = controller.get();
        TickerView days = activity.findViewById(R.id.sign_continuity_text);
        TickerView points = activity.findViewById(R.id.integrals_text);
        // The two ticker texts are joined with a slash; days "1" and points "10" give "1/10".
        Stub.waitFor(() -> signed.equals(days.getText() + "/" + points.getText()));
        return activity;
    }

    @Test
    public void signsTodayOnOpening() {
        Map<String, Object> user = Stub.login("13900000331");
        SignActivity activity = open("1/10");
        assertTrue(ShadowToast.showedToast("签到成功！"));
        LocalDate today = LocalDate.now();
        assertTrue(((Set<?>) user.get("signDays")).contains(today.toString()));
        // getDayOfWeek().getValue() is 1 for Monday through 7 for Sunday, so subtracting 1 gives
        // the array index; a Friday, 5, maps to index 4.
        int index = today.getDayOfWeek().getValue() - 1;
        assertEquals(View.VISIBLE, activity.findViewById(DAYS[index]).getVisibility());
        assertEquals(View.GONE, activity.findViewById(SLOTS[index]).getVisibility());
    }

    @Test
    public void aMissedDayOpensRechargeInMakeUpMode() {
        // a Wednesday whose Monday and Wednesday are signed: Tuesday was missed
        Wallet.clock = Clock.fixed(LocalDate.of(2024, 5, 15).atStartOfDay(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        Map<String, Object> user = Stub.login("13900000332");
        // Today is already in signDays, so opening signs nothing and the points stay at 20;
        // continuity is 1 because the day before is missed, which is why open expects "1/20".
        Wallet.addPoints(user, 20);
        Wallet.set(user, "signDays").addAll(Set.of("2024-05-13", "2024-05-15"));
        SignActivity activity = open("1/20");
        View tuesday = activity.findViewById(R.id.sign_two);
        assertEquals(View.VISIBLE, tuesday.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_one).getVisibility());

        // Tapping the missed slot without a recharge shows a toast, starts RechargeActivity and
        // sets the make-up flag and date in Config to the missed Tuesday.
        Stub.click(tuesday);
        assertEquals("请先充值再补签！", ShadowToast.getTextOfLatestToast());
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Config.isSupplementarySignature);
        assertEquals("2024-05-14", Config.supplementarySignaturePositionDate);
    }
}
