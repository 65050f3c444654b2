/*
 * Tests the personal data screen against the stubserver Laundry user record. setUp logs a user in,
 * caches sex 0, and keeps the ActivityController so a test can pause and resume the screen. The
 * open helper plays a whole round trip to a child screen, and tapMenu picks an entry from the
 * bottom menu. With these, the tests change nickname, name, school, sex and avatar and bind
 * WeChat, checking both the screen's labels and the server's user map.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.wxapi.WXEntryActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import stubserver.Laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    private Map<String, Object> user;
    private ActivityController<PersonalData> controller;
    private PersonalData activity;

    @Before
    public void setUp() {
        user = Stub.login("13800000071");
        // Sex starts cached as 0, so the later switch to 1 and back to 0 are both real changes
        // from the cached value.
        ACache.get(App.getContext()).put("sex", "0");
        controller = Robolectric.buildActivity(PersonalData.class).setup();
        activity = controller.get();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen that the row starts, lets the test use it, and hands its result back. */
    private <T extends Activity> T open(int row, Class<T> type, java.util.function.Consumer<T> use) {
        // Builds the child screen from the intent the row started, so the child gets the same
        // extras and request the parent sent.
        Stub.click(activity.findViewById(row));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        use.accept(screen);
        // Waits for the child to finish, then hands its result code and data back to PersonalData
        // through receiveResult. Robolectric does not deliver the result on its own, so without
        // this step the parent's labels would not update.
        Stub.waitFor(screen::isFinishing);
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    private void tapMenu(String text) {
        // Finds the menu by its fragment tag and treats each child row as a TextView. Every row
        // whose text matches is clicked, so the text given must name exactly one row.
        DialogFragment menu = (DialogFragment) activity.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ViewGroup rows = (ViewGroup) menu.getView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                Stub.click(rows.getChildAt(i));
            }
        }
    }

    @Test
    public void showsAndChangesNicknameNameSchoolAndSex() {
        assertEquals("13800000071", text(activity, R.id.phone_num));
        assertEquals("未绑定", text(activity, R.id.bindwx_state));

        // The same ModifyName screen edits both nickname and full name; which one it edits depends
        // on the row that opened it, and the name row also shows its own title.
        open(R.id.nickname_lay, ModifyName.class, screen -> {
            ((TextView) screen.findViewById(R.id.name_xedit)).setText("小明");
            Stub.click(screen.findViewById(R.id.right_textbtn));
        });
        open(R.id.name_lay, ModifyName.class, screen -> {
            assertEquals("修改姓名", text(screen, R.id.title_text));
            ((TextView) screen.findViewById(R.id.name_xedit)).setText("王明");
            Stub.click(screen.findViewById(R.id.right_textbtn));
        });
        open(R.id.school_lay, SchoolActivity.class, screen -> {
            ListView list = screen.findViewById(R.id.school_list);
            // Position 2 of the school list is the school the test later expects on the screen and
            // in the user map.
            list.performItemClick(null, 2, 2);
        });
        assertEquals("小明", text(activity, R.id.nick_name));
        assertEquals("王明", text(activity, R.id.ture_name));
        assertEquals("理工大学", text(activity, R.id.schoolname_text));
        assertEquals("小明", user.get("nickName"));
        assertEquals("王明", user.get("fullName"));
        assertEquals("理工大学", user.get("schoolName"));

        // Choosing the female entry sets sex to 1 on the server and in the cache; choosing male
        // sets it back to 0.
        Stub.click(activity.findViewById(R.id.sex_lay));
        tapMenu("女");
        Stub.waitFor(() -> "1".equals(user.get("sex")));
        Stub.waitFor(() -> "女".equals(text(activity, R.id.sex_textview)));
        assertEquals("1", ACache.get(App.getContext()).getAsString("sex"));
        Stub.click(activity.findViewById(R.id.sex_lay));
        tapMenu("男");
        Stub.waitFor(() -> "0".equals(user.get("sex")) && "男".equals(text(activity, R.id.sex_textview)));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // The edit field is submitted empty, so the screen must refuse with a prompt and stay
        // open.
        Stub.click(activity.findViewById(R.id.nickname_lay));
        ModifyName screen = Robolectric.buildActivity(ModifyName.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Stub.click(screen.findViewById(R.id.right_textbtn));
        assertEquals("请输入修改内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changesTheAvatar() throws Exception {
        Stub.click(activity.findViewById(R.id.head_imageview));
        tapMenu("更换头像");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Writes a small temporary png file, then returns its path as the select_result list with
        // RESULT_OK against the picker intent.
        File picture = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The upload counts as done once the user's headPath holds an address under the storage
        // bucket, and the cache must then hold that same address.
        Stub.waitFor(() -> user.get("headPath").toString().startsWith("http://sample-bucket.oss.example/"));
        Stub.waitFor(() -> user.get("headPath").equals(ACache.get(App.getContext()).getAsString("headPath")));
    }

    @Test
    public void bindsWeChat() {
        // WeChat is marked installed before the bind row is pressed. WXEntryActivityTest.answer
        // then delivers the login answer carrying the open id.
        WXEntryActivityTest.installWeChat();
        Stub.click(activity.findViewById(R.id.bindwx_lay));
        WXEntryActivityTest.answer(activity, "wx-user-71");
        assertEquals("wx-user-71", user.get("openId"));
        // The bound label is read after a pause and resume, so the test relies on the screen
        // refreshing it on resume.
        controller.pause().resume();
        assertEquals("已绑定", text(activity, R.id.bindwx_state));
    }

    @Test
    public void withoutWeChatSaysSo() {
        // Without installWeChat, pressing the bind row only toasts that WeChat is not installed.
        Stub.click(activity.findViewById(R.id.bindwx_lay));
        assertEquals("微信未安装，请前往应用市场下载！", ShadowToast.getTextOfLatestToast());
    }
}
