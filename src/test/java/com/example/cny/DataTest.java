/*
 * Drives the data tab of MainActivity as a logged-in seeded user and checks which records its list
 * shows. Each check waits until the adapter's record codes, joined in order, equal an expected
 * string, so the list after every tab, calendar, filter, refresh or paging step is compared as one
 * string. open() runs first: it logs in, opens the second tab and keeps that fragment in f, which
 * every view helper reads.
 */
package com.example.cny;

import static com.example.cny.Records.frame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.DataDetailsActivity;
import com.example.cny.activity.MainActivity;
import com.example.cny.data.bean.DataDetailBean;
import com.example.cny.fragment.DataFragment;
import com.example.cny.weight.NumInfoTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DataTest extends AppTestBase {
    private MainActivity a;
    private DataFragment f;

    @Before
    public void open() {
        login("13800000001", "drum123");
        a = start(MainActivity.class);
        a.findViewById(R.id.ll_tab_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        f = (DataFragment) a.getSupportFragmentManager().getFragments().get(1);
    }

    private <T extends View> T v(int id) {
        return f.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Joins codes in adapter order, so "1234" means four records coded 1 to 4, in that order.
     */
    private String codes() {
        StringBuilder s = new StringBuilder();
        for (DataDetailBean b : f.getMyDataAdp().getData()) s.append(b.getCode());
        return s.toString();
    }

    private void show(String want) {
        await(() -> codes().equals(want));
    }

    /**
     * By the dates shown, tab 0 is the current day and 1 the previous one; 2 and 3 both list all
     * four seeded records.
     */
    private void tab(int i) {
        ((ViewGroup) v(R.id.tb_day)).getChildAt(i).performClick();
    }

    @Test
    public void daysTabsCalendarAndModeFilterPickTheRecords() {
        show("1");
        assertEquals("4", text(R.id.tv_practice_days));
        assertEquals("0.2", text(R.id.tv_practice_hour));
        assertEquals("今日：" + LocalDate.now(), text(R.id.tv_date));
        tab(1);
        show("2");
        assertEquals("昨日：" + LocalDate.now().minusDays(1), text(R.id.tv_date));
        tab(2);
        show("1234");
        LocalDate day = LocalDate.now().minusDays(2);
        v(R.id.ibtn_calendar).performClick();
        frame();
        // The calendar opens in a popup outside the fragment's views, so the newest window root is
        // read from WindowManagerGlobal's view list by reflection.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        View pop = roots.get(roots.size() - 1);
        // Two days ago may lie in the previous month, as on the 1st or 2nd, so the calendar pages
        // back first.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) find(pop, R.id.iv_previous).performClick();
        ViewGroup cal = (ViewGroup) find(pop, R.id.calendarDateView);
        // Cells are matched by their day-number label, and cells without tv_text are skipped.
        for (int i = 0; i < cal.getChildCount(); i++) {
            TextView d = cal.getChildAt(i).findViewById(R.id.tv_text);
            if (d != null && d.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) cal.getChildAt(i).performClick();
        }
        // Only record 3 falls on that day.
        show("3");
        tab(3);
        show("1234");
        v(R.id.img_conditional_filtering).performClick();
        frame();
        assertEquals(View.VISIBLE, v(R.id.cl_filter).getVisibility());
        RecyclerView filter = v(R.id.rv_data_filter);
        // Choosing a mode hides the filter panel at once and names the mode in the label; position
        // 1 leaves only record 2.
        filter.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, v(R.id.cl_filter).getVisibility());
        assertEquals("已选：手速测试", text(R.id.tv_select_model));
        show("2");
        v(R.id.img_conditional_filtering).performClick();
        frame();
        // Position 4 lists all four records again.
        filter.findViewHolderForAdapterPosition(4).itemView.performClick();
        show("1234");
    }

    @Test
    public void refreshShowsNewRecordsAndNextPageAppendsTheRest() {
        show("1");
        // Twenty records coded 4 are synced while the list still shows only record 1.
        for (int i = 0; i < 20; i++) Records.syncFree(this, 0);
        SmartRefreshLayout refresh = v(R.id.swipeRefreshLayout);
        refresh.autoRefresh();
        frame();
        // A refresh shows just the twenty new records, so the older one waits for the next page.
        show("44444444444444444444");
        Records.settle(this, refresh);
        refresh.autoLoadMore();
        frame();
        // Loading more appends the older record after them.
        show("444444444444444444441");
    }

    @Test
    public void tappingARecordOpensItsDetailLaidOutForItsMode() {
        show("1");
        tab(3);
        show("1234");
        RecyclerView list = v(R.id.recyclerView);
        String[] titles = {"计数模式", "手速测试", "节拍模式", "自由练习"};
        List<DataDetailsActivity> d = new ArrayList<>();
        // Each row is scrolled into view first so its view holder exists to be clicked.
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(i);
            frame();
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // The click only records the intent; the detail activity is built from it here.
            Intent next = shadowOf(a).getNextStartedActivity();
            d.add(start(next, DataDetailsActivity.class));
            assertEquals(titles[i], ((TextView) d.get(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals("60", num(d.get(0), R.id.tv_bpm));
        assertEquals("11.2", num(d.get(0), R.id.tv_count_time));
        assertEquals("820", num(d.get(1), R.id.tv_bpm));
        assertEquals("00:30", num(d.get(1), R.id.tv_count_time));
        // Beat mode swaps in its own layout in place of the normal one.
        assertEquals(View.VISIBLE, d.get(2).findViewById(R.id.cl_beat_mode).getVisibility());
        assertEquals(View.GONE, d.get(2).findViewById(R.id.cl_normal_mode).getVisibility());
        assertEquals("100", num(d.get(2), R.id.tv_tempo));
        // The rhythm image is identified by the resource its drawable was created from.
        assertEquals(R.mipmap.w_4, shadowOf(((android.widget.ImageView) d.get(2).findViewById(R.id.img_rhythm)).getDrawable()).getCreatedFromResId());
        assertEquals("03:00", num(d.get(2), R.id.tv_cumulative_time));
        assertEquals("900", num(d.get(3), R.id.tv_bpm));
        assertEquals("05:00", num(d.get(3), R.id.tv_num_of_blows));
    }

    /** The popup's root hides its window's views from findViewById. */
    private static View find(View v, int id) {
        // Depth-first from v itself; returns the first view with the id, or null.
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The number sits in an inner text view that getTvNuber returns.
     */
    private static String num(android.app.Activity d, int id) {
        return ((NumInfoTextView) d.findViewById(id)).getTvNuber().getText().toString();
    }
}
