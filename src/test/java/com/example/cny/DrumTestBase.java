package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.example.cny.app.SyncDataService;
import com.example.cny.app.utils.CacheUtil;
import com.example.cny.data.bean.DrumInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.DrumPad;

/** A logged-in seed user with the drum pad connected the way the app does it: saved drum info + SyncDataService. */
public abstract class DrumTestBase extends AppTestBase {
    /** RxJava's timers (computation scheduler) run on this clock, moved in step with the main looper by pass(). */
    protected final TestScheduler clock = new TestScheduler();
    protected DrumPad drum;
    private int seedRecords;

    @Before
    public void connectDrum() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        login("13800000001", "drum123");
        seedRecords = records().size();
        drum = new DrumPad("JDY-DRUM", "D0:1A:00:00:00:01");
        drum.powerOn();
        CacheUtil.INSTANCE.setDrumInfo(new DrumInfoBean("JDY-DRUM", "D0:1A:00:00:00:01", ""));
        Robolectric.buildService(SyncDataService.class).create();
        until(() -> Integer.valueOf(80).equals(App.instance.clientManager.getBattery().getValue()));
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** Lets ms of app time pass: Rx timers and the main looper's clock together, in 10 ms steps. */
    protected void pass(long ms) {
        for (; ms > 0; ms -= 10) {
            clock.advanceTimeBy(10, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets app time and real time (for the backend and the radio) pass until done holds, 10 s real time at most. */
    protected void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            pass(50);
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** n strokes on the pad, gap ms apart. */
    protected void hits(int n, long gap) {
        for (int i = 0; i < n; i++) {
            assertTrue("drum not listening", drum.hit());
            pass(gap);
        }
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirm() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    /** The logged-in user's practice records in the backend's state file. */
    protected List<JsonObject> records() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state().getAsJsonArray("recs")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsString().equals(CacheUtil.INSTANCE.getUid())) out.add(r.getAsJsonObject("f"));
        }
        return out;
    }

    /** The record the backend got after the test began (waits for it). */
    protected JsonObject newRecord() {
        await(() -> records().size() > seedRecords);
        List<JsonObject> l = records();
        assertEquals(seedRecords + 1, l.size());
        return l.get(l.size() - 1);
    }

    /** The backend's saved state (read again until it parses: the server may be writing it). */
    protected JsonObject state() {
        for (int i = 0; ; i++) {
            try {
                return JsonParser.parseString(Files.readString(new File(tmp.getRoot(), "server/state.json").toPath())).getAsJsonObject();
            } catch (Exception e) {
                if (i == 50) throw new RuntimeException(e);
            }
        }
    }
}
