/*
 * Drives the ranking page of MainActivity's CompetitionFragment under Robolectric against the
 * in-process BackendServer. It checks the three podium slots, the list of remaining places and the
 * logged-in user's own row. open() logs in, switches to the fifth tab and keeps the fragment in f,
 * which text(), rows() and expect() all read, so open() must run before any of them. Tests change
 * what the ranking holds in two ways: by syncing free-practice records through Records, or by
 * rewriting the server's saved state and restarting it. They then pull the SmartRefreshLayout so
 * the page reloads.
 */
package com.example.cny;

import static com.example.cny.Records.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.MainActivity;
import com.example.cny.app.utils.CacheUtil;
import com.example.cny.data.bean.RankingListBean;
import com.example.cny.fragment.CompetitionFragment;
import com.example.cny.viewmodel.ForgetPswModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import server.BackendServer;

public class RankingTest extends AppTestBase {
    /**
     * Set only by open(); the helpers below throw on null if they run before it.
     */
    private CompetitionFragment f;

    private void open() {
        login("13800000001", "drum123");
        MainActivity a = start(MainActivity.class);
        // The click attaches the competition page, and frame() lets that fragment transaction
        // commit before the fragment list is read.
        a.findViewById(R.id.ll_tab_five).performClick();
        frame();
        // Takes the second attached fragment as the competition page; the cast fails if another
        // fragment holds index 1.
        f = (CompetitionFragment) a.getSupportFragmentManager().getFragments().get(1);
    }

    private String text(int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private List<RankingListBean> rows() {
        return f.getRankingAdp().getData();
    }

    /**
     * Switches to the given tab unless tab is 0, which keeps the current one. It waits only for
     * the first podium value and treats that as the sign that the whole response has been bound.
     * The list must then hold exactly one row, and that row's place label must read 4, because
     * places 1 to 3 sit on the podium.
     */
    private void expect(int tab, String first, String second, String third, String row, String mine) {
        if (tab != 0) f.requireView().findViewById(tab).performClick();
        await(() -> text(R.id.tv_ranking1).equals(first));
        assertEquals(second, text(R.id.tv_ranking2));
        assertEquals(third, text(R.id.tv_ranking3));
        assertEquals(mine, text(R.id.tv_my_data_bottom));
        // Lets the RecyclerView lay out, since findViewHolderForAdapterPosition returns null for a
        // row that has not been bound yet.
        frame();
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
        TextView place = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_ranking_me);
        assertEquals("4", place.getText().toString());
        assertEquals(row, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_ranking_content)).getText().toString());
        assertEquals(1, rows().size());
    }

    @Test
    public void countDurationAndSpeedTabsEachShowTopThreeTheRestAndMyRow() {
        open();
        // Tab 0 keeps the count tab that opens by default.
        expect(0, "2720次", "2170次", "1150次", "840次", "2170次");
        assertEquals("节奏大师", text(R.id.tv_name1));
        assertEquals("鼓王阿杰", text(R.id.tv_name2));
        assertEquals("小鼓手莉莉", text(R.id.tv_name3));
        assertEquals("军鼓小王", rows().get(0).getName());
        assertEquals("第2名", text(R.id.tv_competition_ranking_me));
        // The duration and speed tabs format values as minutes and seconds or hits per minute, and
        // they prefix the user's own value with Time or BPM.
        expect(R.id.rbtn_training_duration, "12分0秒", "9分30秒", "8分30秒", "6分30秒", "Time：9分30秒");
        expect(R.id.rbtn_csou_challenge, "1040次/分", "820次/分", "500次/分", "160次/分", "BPM：820次/分");
    }

    @Test
    public void nextPageAppendsFromPlace21AndRefreshShowsANewRecord() {
        // Each new user gets one record with 10 + i hits, so the lowest, 10, ranks last and is the
        // one expected on the second page.
        for (int i = 0; i < 17; i++) {
            ForgetPswModel m = new ForgetPswModel();
            m.toRegister("139000000" + (10 + i), "pw");
            // Registration is asynchronous, so it must finish before the record for that user is
            // synced.
            await(() -> Boolean.TRUE.equals(m.isRegisterSuc().getValue()));
            Records.syncFree(this, 10 + i);
        }
        open();
        await(() -> rows().size() == 17);
        SmartRefreshLayout refresh = f.requireView().findViewById(R.id.swipeRefreshLayout);
        refresh.autoLoadMore();
        frame();
        await(() -> rows().size() == 18);
        // Waits for the footer to close, so the refresh pulled below is not refused while the
        // layout is still busy.
        Records.settle(this, refresh);
        assertEquals("10", rows().get(17).getJgnum());
        // Adding 1000 hits lifts the logged-in user from 2170 to 3170, which passes the previous
        // leader's 2720. The user therefore takes first place, and the former second name moves to
        // the first slot.
        Records.syncFree(this, 1000);
        refresh.autoRefresh();
        frame();
        await(() -> text(R.id.tv_name1).equals("鼓王阿杰"));
        assertEquals("第1名", text(R.id.tv_competition_ranking_me));
        // Refresh reloads from the first page, so the list drops back to 17 rows.
        assertEquals(17, rows().size());
    }

    /** Restarts the backend from the given state with only the logged-in user's records, or with none. */
    private void keepRecords(String all, boolean mine) throws Exception {
        // The server is stopped first, so the restart reads the rewritten file rather than the
        // state it holds in memory.
        server.stop();
        File state = new File(tmp.getRoot(), "server/state.json");
        JsonObject s = JsonParser.parseString(all).getAsJsonObject();
        JsonArray kept = new JsonArray();
        for (JsonElement r : s.getAsJsonArray("recs"))
            if (mine && r.getAsJsonObject().get("uid").getAsString().equals(CacheUtil.INSTANCE.getUid())) kept.add(r);
        s.add("recs", kept);
        Files.writeString(state.toPath(), s.toString());
        // Restarts on the port taken from the app's configured server URL, so the app keeps
        // reaching the same address.
        server = BackendServer.start(URI.create(app.getString(R.string.server_url)).getPort(), state.getParentFile());
    }

    @Test
    public void anEmptyRankingClearsTheRowsAndAShortOneFillsTheTopPlacesItHas() throws Exception {
        open();
        // The seeded data leaves exactly one row below the podium.
        await(() -> rows().size() == 1);
        SmartRefreshLayout refresh = f.requireView().findViewById(R.id.swipeRefreshLayout);
        Records.settle(this, refresh);
        // Reads the full state once, so both restarts filter the same original data rather than an
        // already-filtered file.
        String all = Files.readString(new File(tmp.getRoot(), "server/state.json").toPath());
        keepRecords(all, false);
        refresh.autoRefresh();
        frame();
        await(() -> rows().isEmpty());
        Records.settle(this, refresh);
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
        // With no records, the first child is not a ranking row; it has no place label, so
        // findViewById returns null.
        assertNull(list.getChildAt(0).findViewById(R.id.tv_ranking_me));

        keepRecords(all, true);
        refresh.autoRefresh();
        frame();
        // With only the user's own record, the second and third slots stay blank. The user's 2170
        // hits become first place, and the wait keys on the second name clearing.
        await(() -> text(R.id.tv_name2).isEmpty());
        assertEquals("鼓王阿杰", text(R.id.tv_name1));
        assertEquals("2170次", text(R.id.tv_ranking1));
        assertEquals("", text(R.id.tv_name3));
        assertEquals("第1名", text(R.id.tv_competition_ranking_me));
    }
}
