/*
 * Checks under Robolectric that the offer list fragment loads two offers into its ListView and
 * shows each with its name and points label. It also checks that the empty-state text is hidden
 * and that tapping a row starts the offer detail activity with that offer's id. The fragment is
 * hosted in a bare FragmentActivity. The test waits for the adapter to fill before asking the list
 * to build its rows.
 */
package com.galtalio.weilaixi.wlx.amodule.yad;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.yad.activity.OfferWallAdDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskYadFragmentTest {

    /**
     * Reads the text of the TextView with the given id inside one list row; the cast fails with
     * ClassCastException if the id names some other kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOffersWithTheirPointsAndOpensOne() {
        Stub.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before the next line runs, so its ListView can be found
        // at once; a plain commit would leave findViewById returning null here.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TaskYadFragment.newInstance("1", "1")).commitNow();
        ListView list = host.findViewById(R.id.lv_task_yad);
        // The offers arrive after the fragment is attached, so the assertions wait until the
        // adapter holds both.
        Stub.waitFor(() -> list.getAdapter().getCount() == 2);
        // populateItems makes the ListView create its child rows without a real layout pass;
        // without it getChildAt returns null.
        shadowOf(list).populateItems();

        assertEquals(View.GONE, host.findViewById(R.id.tv_task_yad_empty).getVisibility());
        assertEquals("点点记账", text(list.getChildAt(0), R.id.tv_task_yad_name));
        assertEquals("+600积分", text(list.getChildAt(0), R.id.tv_task_yad_points));
        assertEquals("乐跑计步", text(list.getChildAt(1), R.id.tv_task_yad_name));
        assertEquals("+200积分", text(list.getChildAt(1), R.id.tv_task_yad_points));

        // Position 1 is the second row, so the detail page must receive that offer's id, 1002, in
        // its extra.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OfferWallAdDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra(OfferWallAdDetailActivity.EXTRA_OFFER_ID));
    }
}
