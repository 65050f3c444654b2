/*
 * Checks the message list and message detail screens against the stubserver Devices records. The
 * message helper builds each message from a copy of a known device record and puts it at the head
 * of Devices.MESSAGES, so the last one added becomes the first row. The test compares the text
 * colours of read and unread rows. It then opens each row through open, which follows the started
 * intent into a real MessageDetailActivity.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notifications: the user's messages, read or not, and one opened in full. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private static void message(String no, String workType, String content, String isRead) {
        // Copies the device map so the message's extra fields leave the device record itself
        // unchanged, and repeats the device's address under deviceAddress.
        Map<String, Object> m = new LinkedHashMap<>(Devices.DEVICES.get(no));
        m.put("userId", "13800000501");
        m.put("deviceAddress", m.get("address"));
        m.put("workType", workType);
        m.put("messageContent", content);
        m.put("isRead", isRead);
        // The minute digit is the number of messages already stored, so each new message is
        // stamped later than the one before it.
        m.put("createDate", "2024-05-01 10:0" + Devices.MESSAGES.size() + ":00");
        Devices.MESSAGES.add(0, m);
    }

    private static String text(MessageDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static MessageDetailActivity open(MessageActivity messages, ListView list, int row) {
        // Clicks the row and builds the detail screen from the exact intent the list started, so
        // the detail sees the extras the list put in.
        list.performItemClick(null, row, 0);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheMessagesReadOrNotAndOpensOneWithItsDevice() {
        Stub.login("13800000501");
        message("100002", "2", "设备已启动|03", "1");
        message("300001", "1", "洗鞋完成", "0");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("flag", true);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, start).setup().get();
        assertEquals("通知消息", ((TextView) messages.findViewById(R.id.title_text)).getText().toString());
        ListView list = messages.findViewById(R.id.message_list);
        Stub.waitFor(() -> list.getAdapter().getCount() == 2);
        // Unread rows use colour fourD and read rows use colour three. The 300001 message, added
        // last and unread, is row 0, and the read 100002 message is row 1.
        int unread = messages.getResources().getColor(R.color.fourD);
        int read = messages.getResources().getColor(R.color.three);
        assertEquals(unread, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message)).getCurrentTextColor());
        assertEquals(read, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message)).getCurrentTextColor());

        // For the work type 1 message, the detail shows the device number and address from the
        // device record. It also shows a state line telling the user the work is finished and to
        // collect the shoes, plus the expected text in text_error.
        MessageDetailActivity shoes = open(messages, list, 0);
        assertEquals("300001", text(shoes, R.id.text_number));
        assertEquals("一号宿舍楼一层洗衣房", text(shoes, R.id.text_address));
        assertEquals("您的设备已工作完毕，请及时取走您的鞋子", text(shoes, R.id.textState));
        assertEquals("加强+消毒", text(shoes, R.id.text_error));

        // The work type 2 message shows the working state in text_error instead.
        MessageDetailActivity washer = open(messages, list, 1);
        assertEquals("100002", text(washer, R.id.text_number));
        assertEquals("工作中", text(washer, R.id.text_error));
    }
}
