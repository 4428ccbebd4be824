/*
 * Checks the main screen for a logged-in seed user: the five-tab bottom bar, the home page filled
 * from the backend, and the Go tab refusing to open any practice mode while no drum is connected.
 * shown() idles the main looper so that fragment transactions queued by a click are applied, then
 * returns the single visible fragment class; every test calls it after a click and before checking
 * what is on screen.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.MainActivity;
import com.example.cny.fragment.CompetitionFragment;
import com.example.cny.fragment.DataFragment;
import com.example.cny.fragment.FightingFragment;
import com.example.cny.fragment.GoFragment;
import com.example.cny.fragment.HomeFragment;
import com.example.cny.weight.NumInfoTextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {
    /**
     * Fragment class of each tab in bottom-bar order; its indexes line up with the id arrays in
     * the first test.
     */
    private static final Class<?>[] TABS = {HomeFragment.class, DataFragment.class, GoFragment.class, FightingFragment.class, CompetitionFragment.class};
    private MainActivity a;

    @Before
    public void open() {
        login("13800000001", "drum123");
        a = start(MainActivity.class);
    }

    private Class<?> shown() {
        // Without idling, a tab click's fragment transaction would not have run yet and the old
        // fragment would still be visible.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> c = null;
        // Fails as soon as a second fragment is not hidden, so each tab switch must hide the one
        // before; returns null if every fragment is hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (!f.isHidden()) { assertNull(c); c = f.getClass(); }
        return c;
    }

    private int icon(int id) {
        // Compares icons by the resource id their drawable was created from, read through
        // Robolectric's drawable shadow.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarSwitchesTabsAndHighlightsOnlyTheCurrentOne() {
        int[] tabs = {R.id.ll_tab_one, R.id.ll_tab_two, R.id.ll_tab_three, R.id.ll_tab_four, R.id.ll_tab_five};
        int[] icons = {R.id.iv_tab_one, R.id.iv_tab_two, R.id.iv_tab_three, R.id.iv_tab_four, R.id.iv_tab_five};
        // The middle tab has no label; 0 marks that slot so the colour check below skips it.
        int[] labels = {R.id.tv_tab_one, R.id.tv_tab_two, 0, R.id.tv_tab_four, R.id.tv_tab_five};
        int[] pressed = {R.mipmap.home_pressed, R.mipmap.data_pressed, R.mipmap.go_pressed, R.mipmap.fighting_pressed, R.mipmap.competition_pressed};
        int[] normal = {R.mipmap.home_normal, R.mipmap.data_normal, R.mipmap.go_normal, R.mipmap.fighting_normal, R.mipmap.competition_normal};
        assertEquals(HomeFragment.class, shown());
        assertEquals(R.mipmap.home_pressed, icon(R.id.iv_tab_one));
        // Clicks the tabs in reverse order, so Home, already shown at start, is entered last from
        // another tab.
        for (int i : new int[] {4, 3, 2, 1, 0}) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(TABS[i], shown());
            for (int j = 0; j < 5; j++) {
                // Only the clicked tab may show its pressed icon and pressed colour; every other
                // tab must be back to the normal ones.
                assertEquals(j == i ? pressed[j] : normal[j], icon(icons[j]));
                if (labels[j] != 0)
                    assertEquals(a.getColor(j == i ? R.color.tab_pressed : R.color.tab_normal), ((TextView) a.findViewById(labels[j])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void homeShowsStatsFromBackendAndItsCardsOpenTheirTabs() {
        // Waits for the backend reply to fill the name; the remaining fields are read right away,
        // so they must be set by the same update.
        await(() -> text(R.id.tv_name).equals("鼓王阿杰"));
        assertEquals("13", text(R.id.score_text));
        assertEquals("铂金等级", text(R.id.tv_level));
        assertEquals("排名：次数第2名 | 时长第2名 | 速度第2名", text(R.id.tv_grade_label));
        // NumInfoTextView keeps its number in a child view reached through getTvNuber(), which is
        // where the value is read.
        assertEquals("560", ((NumInfoTextView) a.findViewById(R.id.tv_times)).getTvNuber().getText().toString());
        assertEquals("1", ((NumInfoTextView) a.findViewById(R.id.tv_time)).getTvNuber().getText().toString());
        assertEquals("11.2", ((NumInfoTextView) a.findViewById(R.id.tv_calorie)).getTvNuber().getText().toString());
        RecyclerView cards = a.findViewById(R.id.home_recyclerView);
        // The card at each position 0 to 3 and the tab it must open.
        Class<?>[] opens = {DataFragment.class, GoFragment.class, CompetitionFragment.class, FightingFragment.class};
        for (int i = 0; i < 4; i++) {
            // Goes back to Home before each card so the tap starts from the home list; shown()
            // applies that switch, and findViewHolderForAdapterPosition needs the list laid out or
            // it returns null.
            a.findViewById(R.id.ll_tab_one).performClick();
            shown();
            cards.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(opens[i], shown());
        }
    }

    @Test
    public void goModesNeedAConnectedDrum() {
        a.findViewById(R.id.ll_tab_three).performClick();
        shown();
        // Each of the four mode cards must give the not-connected toast and start no activity,
        // since this class logs in without any drum.
        for (int id : new int[] {R.id.cl_counter_mode, R.id.cl_velocity_measurement, R.id.cl_beat_mode, R.id.cl_free_practice}) {
            // Clears earlier toasts so the one read belongs to the card just clicked.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("设备未连接，请先连接设备", toast());
            assertNull(nextStarted(a));
        }
    }
}
