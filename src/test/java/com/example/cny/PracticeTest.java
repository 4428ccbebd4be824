/*
 * Runs the four practice modes (counter, speed, beat and free practice) end to end with the
 * simulated drum: setting screens, running screens fed by hits(), and the records the backend
 * saves. Each mode except free practice is also run a second time straight through its view model
 * to check that it uploads again, and a last test destroys screens mid-run to check their clocks
 * stop. Records are read from the backend state file and compared as strings; the count is taken
 * before a second run so the new record is found by its index.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.BeatModeActivity;
import com.example.cny.activity.BeatModeParameterActivity;
import com.example.cny.activity.CounterModeActivity;
import com.example.cny.activity.FreePracticeActivity;
import com.example.cny.activity.PracticeModeActivity;
import com.example.cny.activity.PracticeModeFinishActivity;
import com.example.cny.activity.VelocityMeasurementActivity;
import com.example.cny.activity.VelocityMeasurementActivity2;
import com.example.cny.weight.NumInfoTextView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PracticeTest extends DrumTestBase {

    /**
     * The default locale is saved at construction so that the German locale set by the counter
     * test is put back after each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static String num(Activity a, int id) {
        return ((NumInfoTextView) a.findViewById(id)).getTvNuber().getText().toString();
    }

    private static void pick(Activity a, int list, int pos) {
        // Lays the list out first, since findViewHolderForAdapterPosition returns null for items
        // not yet laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Returns the intent the click started, or null when the screen refused to start one.
     */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The records the backend holds for the user, waiting until there are n. */
    private List<JsonObject> records(int n) {
        // Waits for an exact count, so an extra upload makes the wait time out instead of passing.
        await(() -> records().size() == n);
        return records();
    }

    @Test
    public void counterModeCountsDownTheHitsAndUploadsTheResult() {
        // German writes decimals with a comma, so the 0.9 assertions below check that calories are
        // formatted without the default locale.
        Locale.setDefault(Locale.GERMANY);
        CounterModeActivity pickTime = start(CounterModeActivity.class);
        // The start button stays disabled until a time is picked; position 0 sends 15 as the
        // countTime extra.
        assertFalse(pickTime.findViewById(R.id.btn_practice).isEnabled());
        pick(pickTime, R.id.rv_time, 0);
        Intent run = tap(pickTime, R.id.btn_practice);
        assertEquals("15", run.getStringExtra("countTime"));

        PracticeModeActivity p = start(run, PracticeModeActivity.class);
        // 100 ms plus 45 hits 100 ms apart is 4.6 s of the 15 s run, leaving 10.4 s, shown as 11;
        // 45 hits give 0.9 calories, 0.02 a hit.
        pass(100);
        hits(45, 100);
        assertEquals("45", num(p, R.id.tv_num_of_blows));
        assertEquals("0.9", num(p, R.id.tv_calorie));
        assertEquals("11", num(p, R.id.tv_count_time));
        // 12 s more passes the 15 s end; the run screen then finishes itself and starts the result
        // screen.
        pass(12_000);
        Intent result = shadowOf(p).getNextStartedActivity();
        assertTrue(p.isFinishing());

        PracticeModeFinishActivity f = start(result, PracticeModeFinishActivity.class);
        pass(10);
        assertEquals("15", num(f, R.id.tv_count_time));
        assertEquals("45", num(f, R.id.tv_num_of_blows));
        assertEquals("0.9", num(f, R.id.tv_calorie));
        JsonObject r = newRecord();
        assertEquals("1", r.get("code").getAsString());
        assertEquals("45", r.get("jgnum").getAsString());
        assertEquals("15", r.get("jgsc").getAsString());
        // 180 is the hit rate scaled to a minute: 45 hits × 60 / 15 s.
        assertEquals("180", r.get("jgsd").getAsString());

        // A second run on the same view model after its screen has finished must still upload by
        // itself when time runs out, with only its own 3 hits.
        int n = records().size();
        p.getMViewModel().startPractice(15);
        pass(100);
        hits(3, 100);
        assertEquals("3", num(p, R.id.tv_num_of_blows));
        pass(16_000);
        assertEquals("3", records(n + 1).get(n).get("jgnum").getAsString());
    }

    @Test
    public void speedTestShowsTheBpmOfEachHitAndUploadsTheSeries() {
        VelocityMeasurementActivity set = start(VelocityMeasurementActivity.class);
        SeekBar bar = set.findViewById(R.id.sb_time);
        // Progress 30 shows 45 and progress 5 sends 20, both progress plus 15 seconds.
        bar.setProgress(30);
        assertEquals("45", ((TextView) set.findViewById(R.id.tv_time)).getText().toString());
        bar.setProgress(5);
        Intent run = tap(set, R.id.btn_practice);
        assertEquals(20, run.getIntExtra("countTime", 0));

        VelocityMeasurementActivity2 v = start(run, VelocityMeasurementActivity2.class);
        pass(100);
        // Hits 1.2 s apart are 60 / 1.2 = 50 per minute; the shown bpm may be off by one.
        hits(3, 1200);
        String bpm = ((TextView) v.findViewById(R.id.tv_bpm)).getText().toString();
        assertEquals(50, Integer.parseInt(bpm), 1);
        assertEquals("3", num(v, R.id.tv_num_of_blows));
        // 100 ms plus 3 × 1200 ms is 3.7 s of the 20 s run, leaving 16.3 s, shown as 17.
        assertEquals("17", num(v, R.id.tv_count_time));
        pass(18_000);
        JsonObject r = newRecord();
        assertEquals("2", r.get("code").getAsString());
        assertEquals("3", r.get("jgnum").getAsString());
        assertEquals("20", r.get("jgsc").getAsString());
        assertEquals(bpm, r.get("jgsd").getAsString());
        // The series holds one value per hit, starting with 0 because the first hit has no earlier
        // hit to time from; jgsd matches the last bpm shown.
        assertEquals("0," + bpm + "," + bpm, r.get("speedArray").getAsString());

        int n = records().size();
        v.getMViewModel().startPractice(20);
        pass(100);
        // Two hits 0.4 s apart; the uploaded series is then a 0 and one bpm, so it starts afresh
        // with each run.
        hits(2, 400);
        bpm = ((TextView) v.findViewById(R.id.tv_bpm)).getText().toString();
        pass(21_000);
        JsonObject again = records(n + 1).get(n);
        assertEquals("2", again.get("jgnum").getAsString());
        assertEquals("0," + bpm, again.get("speedArray").getAsString());
    }

    @Test
    public void beatModeNeedsBeatAndRhythmThenPlaysDiDaCountsHitsAndUploadsOnConfirmedStop() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates so di and da can be picked out by their raw
        // resource ids.
        ShadowMediaPlayer.setCreateListener((mp, s) -> players.add(mp));
        BeatModeParameterActivity set = start(BeatModeParameterActivity.class);
        // With nothing picked, starting is refused first for the missing beat, and after picking
        // the beat, for the missing rhythm.
        assertNull(tap(set, R.id.btn_practice));
        assertEquals("请先设置Beat", toast());
        pick(set, R.id.rv_beat, 2);
        assertNull(tap(set, R.id.btn_practice));
        assertEquals("请先设置Rhythm", toast());
        pick(set, R.id.rv_rhythm, 1);
        ((SeekBar) set.findViewById(R.id.sb_tempo)).setProgress(80);
        assertEquals("120", ((TextView) set.findViewById(R.id.tv_tempo)).getText().toString());
        Intent run = tap(set, R.id.btn_practice);

        ActivityController<BeatModeActivity> bc = Robolectric.buildActivity(BeatModeActivity.class, run).setup();
        BeatModeActivity b = bc.get();
        MediaPlayer di = null, da = null;
        for (MediaPlayer mp : players) {
            int res = shadowOf(mp).getSourceResId();
            if (res == R.raw.di) di = mp;
            if (res == R.raw.da) da = mp;
        }
        b.findViewById(R.id.ibtn_start).performClick();
        pass(100);
        // 120/min split in two: a 250 ms slot each; 2 beats a bar, di opens the bar.
        StringBuilder heard = new StringBuilder();
        // The first sample waits 1 s after start, then one sample per 250 ms slot; six samples
        // expect di on the first and fifth slots, da on the rest.
        for (int i = 0; i < 6; i++) {
            pass(i == 0 ? 1000 : 250);
            heard.append(di.isPlaying() ? "di " : "").append(da.isPlaying() ? "da " : "");
        }
        assertEquals("di da da da di da ", heard.toString());
        hits(4, 250);
        assertEquals("4", num(b, R.id.tv_number_of_blows));
        assertEquals("00:02", num(b, R.id.tv_cumulative_time));

        // Pressing the button again asks before stopping; confirm() accepts, then the score panel
        // replaces the button and both sounds stop.
        b.findViewById(R.id.ibtn_start).performClick();
        confirm();
        pass(10);
        assertEquals(View.VISIBLE, b.findViewById(R.id.cl_score).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.ibtn_start).getVisibility());
        assertFalse(di.isPlaying() || da.isPlaying());
        JsonObject r = newRecord();
        assertEquals("3", r.get("code").getAsString());
        assertEquals("4", r.get("jgnum").getAsString());
        assertEquals("3", r.get("jgsc").getAsString());
        assertEquals("2 1 120", r.get("reat").getAsString() + " " + r.get("rhythm").getAsString() + " " + r.get("tempo").getAsString());

        int n = records().size();
        // A second run straight on the view model; onFinnish ends it without the dialog, and the
        // record must hold only its 2 hits and 1 second.
        b.getMViewModel().startPractice(2, 120, 1);
        pass(100);
        hits(2, 250);
        pass(1000);
        b.getMViewModel().onFinnish();
        JsonObject again = records(n + 1).get(n);
        assertEquals("2 1", again.get("jgnum").getAsString() + " " + again.get("jgsc").getAsString());
        // Destroying the screen must release both players, leaving their shadows in the END state.
        bc.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(di).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(da).getState());
    }

    @Test
    public void freePracticeRunsTimeHitsAndSpeedAndUploadsSecondsOnConfirmedStop() {
        FreePracticeActivity f = start(FreePracticeActivity.class);
        f.findViewById(R.id.ibtn_start).performClick();
        pass(100);
        // Six hits 0.5 s apart give 60 / 0.5 = 120 as knock speed; the record then stores 3
        // seconds.
        hits(6, 500);
        assertEquals("6", num(f, R.id.tv_number_of_blows));
        assertEquals("00:03", num(f, R.id.tv_cumulative_time));
        assertEquals("120", num(f, R.id.tv_knock_speed));

        f.findViewById(R.id.ibtn_start).performClick();
        confirm();
        pass(10);
        assertEquals(View.GONE, f.findViewById(R.id.ibtn_start).getVisibility());
        JsonObject r = newRecord();
        assertEquals("4", r.get("code").getAsString());
        assertEquals("6", r.get("jgnum").getAsString());
        assertEquals("3", r.get("jgsc").getAsString());
        assertEquals("120", r.get("jgsd").getAsString());
    }

    /** Leaves a screen two seconds into its run; its clock must not go on. */
    private void leave(ActivityController<?> c, LiveData<?> clock) {
        // 2.1 s in so the clock has shown a value; after destroy, 2 more seconds must leave that
        // value unchanged, and the class name labels the failure.
        pass(2100);
        Object shown = clock.getValue();
        assertNotNull(shown);
        c.pause().stop().destroy();
        pass(2000);
        assertEquals(c.get().getClass().getSimpleName(), shown, clock.getValue());
    }

    @Test
    public void leavingAPracticeScreenMidRunStopsItsClock() {
        // Beat and free practice start their run from the button, while the speed screen is given
        // one hit instead before leaving.
        ActivityController<BeatModeActivity> beat = Robolectric.buildActivity(BeatModeActivity.class).setup();
        beat.get().findViewById(R.id.ibtn_start).performClick();
        leave(beat, beat.get().getMViewModel().getCountTimeData());
        ActivityController<FreePracticeActivity> free = Robolectric.buildActivity(FreePracticeActivity.class).setup();
        free.get().findViewById(R.id.ibtn_start).performClick();
        leave(free, free.get().getMViewModel().getCountTimeData());
        ActivityController<VelocityMeasurementActivity2> speed = Robolectric.buildActivity(VelocityMeasurementActivity2.class).setup();
        pass(100);
        hits(1, 0);
        leave(speed, speed.get().getMViewModel().getCountTimeData());
    }
}
