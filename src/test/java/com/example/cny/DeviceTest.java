/*
 * Runs the app's drum flows against the DrumPad built from NAME and MAC, powered on before each
 * test, with the app-wide ClienManager2 held by App. Activities are started one at a time, and
 * when one starts SyncDataService the test must build that service itself through
 * runStartedService. Connection state is read from the manager's isConnect LiveData. Since
 * Bluetooth events arrive in real time, until and pass sleep while advancing the main looper's
 * clock. Several checks assert that nothing changes over a fixed span, such as no reconnect after
 * a drum is forgotten.
 */
package com.example.cny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.*;
import com.example.cny.app.SyncDataService;
import com.example.cny.app.ble.ClienManager2;
import com.example.cny.app.ble.callback.WriteDataCallback;
import com.example.cny.app.utils.ByteUtils;
import com.example.cny.app.utils.CacheUtil;
import com.example.cny.data.bean.DrumInfoBean;
import com.example.cny.fragment.GoFragment;
import com.example.cny.fragment.HomeFragment;

import host.DrumPad;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import no.nordicsemi.android.ble.data.Data;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The drum pad jobs: activate, scan, pair, connect, reconnect, battery, disconnect, unbind, and the frame rules. */
public class DeviceTest extends AppTestBase {
    static final String NAME = "JDY-DRUM", MAC = "D0:1A:00:00:00:01";
    final DrumPad pad = new DrumPad(NAME, MAC);
    ClienManager2 cm;

    @Before
    public void padOn() throws Exception {
        pad.powerOn();
        cm = App.instance.getClientManager();
    }

    /** Lets real time pass and the main looper's clock with it, until done holds (10 s at most). */
    private void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            pass(10);
        }
    }

    private static void pass(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // idleFor moves the looper clock forward too, so delayed posts come due as real time
            // passes, which idle() alone would not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private boolean connected() {
        // A null value, before any connection, counts as disconnected.
        return Boolean.TRUE.equals(cm.isConnect().getValue());
    }

    /** Android's part: creates the service the activity started. */
    private ServiceController<SyncDataService> runStartedService(Activity a) {
        // Robolectric only records a started service, so the test builds it from the recorded
        // intent and delivers one start command.
        Intent in = shadowOf(a).getNextStartedService();
        assertEquals(SyncDataService.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildService(SyncDataService.class, in).create().startCommand(0, 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return f.requireView();
        throw new AssertionError("no home");
    }

    private MainActivity mainWithSavedDrum() {
        login("13800000001", "drum123");
        // With a drum saved before MainActivity starts, the activity starts the sync service,
        // which connects to that drum.
        CacheUtil.INSTANCE.setDrumInfo(new DrumInfoBean(NAME, MAC, ""));
        MainActivity main = start(MainActivity.class);
        runStartedService(main);
        until(this::connected);
        return main;
    }

    @Test
    public void homeOpensActivationWhichScansPairsAndBindsTheChosenDrum() {
        login("13800000001", "drum123");
        // Scan and connect permissions are granted up front so the scan screen can run.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        View home = home(mc.get());
        assertEquals(app.getString(R.string.device_disconnect), text(home, R.id.tv_device_name));
        // With no drum connected, the home button opens activation instead of disconnecting.
        home.findViewById(R.id.btn_unbind_ble).performClick();
        assertEquals(ActiveDevicesActivity.class.getName(), nextStarted(mc.get()));
        // Main is only stopped, so restarting it later shows what binding changed.
        mc.pause().stop();

        ActiveDevicesActivity active = start(ActiveDevicesActivity.class);
        active.findViewById(R.id.devices_item).performClick();
        Intent guide = shadowOf(active).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), guide.getComponent().getClassName());
        // The guide item opens AgreementActivity with the guide type, and Next goes on to
        // scanning.
        assertEquals(AgreementActivity.AGREEMENT_TYPE_GUIDE, guide.getIntExtra("AgreementType", 0));
        active.findViewById(R.id.active_next).performClick();
        assertEquals(ScanDeviceActivity.class.getName(), nextStarted(active));

        ScanDeviceActivity scan = start(ScanDeviceActivity.class);
        RecyclerView list = scan.findViewById(R.id.rv_scan_band);
        // Waits for the first scan row; exactly one device, the pad, must be listed.
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PairActivity.class.getName(), nextStarted(scan));
        // Picking the device already saves its mac as the drum before pairing begins.
        assertEquals(MAC, CacheUtil.INSTANCE.getDrumInfo().getMac());

        PairActivity pair = start(PairActivity.class);
        assertTrue(text(pair.getWindow().getDecorView(), R.id.tv_pair_label).contains(NAME));
        runStartedService(pair);
        // Pairing counts as done only once the link is up and the success image shows.
        until(() -> connected() && pair.findViewById(R.id.img_pair_success).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.start_practice), text(pair.getWindow().getDecorView(), R.id.btn_register));
        pair.findViewById(R.id.btn_register).performClick();
        // The button, now labelled start practice, closes the pair screen.
        assertTrue(pair.isFinishing());

        // Back on main, the bound drum reaches the user info as sbname and uuid.
        mc.restart().resume();
        until(() -> NAME.equals(CacheUtil.INSTANCE.getUserInfo().getSbname()));
        assertEquals(MAC, CacheUtil.INSTANCE.getUserInfo().getUuid());
        // Only GoFragment is left visible, and toGO reads false afterwards.
        for (Fragment f : mc.get().getSupportFragmentManager().getFragments())
            assertEquals(f instanceof GoFragment, !f.isHidden());
        assertEquals(Boolean.FALSE, mc.get().getAppViewModel().getToGO().getValue());
        assertEquals(app.getString(R.string.home_top_title_label, NAME), text(home, R.id.tv_device_name));

        // A pair screen torn down mid-pairing must freeze its progress bar: the value read after
        // destroy may not move over 300 ms.
        ActivityController<PairActivity> left = Robolectric.buildActivity(PairActivity.class).setup();
        ProgressBar bar = left.get().findViewById(R.id.pairProgressBar);
        left.pause().stop().destroy();
        int shown = bar.getProgress();
        pass(300);
        assertEquals(shown, bar.getProgress());
    }

    @Test
    public void serviceConnectsAndReconnectsHomeShowsItsButtonDisconnectsAndActivationForgets() {
        MainActivity main = mainWithSavedDrum();
        View home = home(main);
        assertEquals(app.getString(R.string.home_top_title_label, NAME), text(home, R.id.tv_device_name));
        assertEquals(app.getString(R.string.home_bottom_title_label), text(home, R.id.tv_connect_state));
        // Battery comes after the link, so the test waits for the 80% reading.
        until(() -> "80%".equals(text(home, R.id.tv_power_num)));
        assertEquals(app.getString(R.string.disconnect_device), text(home, R.id.btn_unbind_ble));

        // After pad.drop() the link falls; home reverts to the disconnected label and hides the
        // battery row, and then the service reconnects.
        pad.drop();
        until(() -> !connected());
        assertEquals(app.getString(R.string.device_disconnect), text(home, R.id.tv_device_name));
        assertEquals(View.GONE, home.findViewById(R.id.power_layout).getVisibility());
        until(this::connected);

        shadowOf(main).clearNextStartedActivities();
        // While connected, this button disconnects in place and starts no activity.
        home.findViewById(R.id.btn_unbind_ble).performClick();
        until(() -> !connected());
        assertNull(nextStarted(main));
        until(this::connected); // the service reconnects after any disconnect while a drum is saved

        // Opening activation disconnects and clears the saved mac, and 500 ms later there is still
        // no reconnect.
        start(ActiveDevicesActivity.class);
        until(() -> !connected());
        assertEquals("", CacheUtil.INSTANCE.getDrumInfo().getMac());
        pass(500);
        assertFalse(connected());
    }

    @Test
    public void aStoppedServiceLetsTheCpuSleepAndNoLongerReconnects() {
        login("13800000001", "drum123");
        CacheUtil.INSTANCE.setDrumInfo(new DrumInfoBean(NAME, MAC, ""));
        ServiceController<SyncDataService> service = runStartedService(start(MainActivity.class));
        until(this::connected);
        // The service holds a wake lock while it runs; destroying the service must release the
        // lock and stop answering drops with reconnects.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        service.destroy();
        assertFalse(lock.isHeld());
        pad.drop();
        until(() -> !connected());
        pass(500);
        assertFalse(connected());
    }

    @Test
    public void settingsUnbindAsksFirstThenDisconnectsAndForgetsTheDrum() {
        mainWithSavedDrum();
        SettingActivity set = start(SettingActivity.class);
        set.findViewById(R.id.tv_ubind_device).performClick();
        // The unbind entry shows a dialog; Cancel closes it and leaves both the link and the saved
        // drum intact.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());
        assertTrue(connected());
        assertEquals(MAC, CacheUtil.INSTANCE.getDrumInfo().getMac());
        set.findViewById(R.id.tv_ubind_device).performClick();
        d = ShadowDialog.getLatestDialog();
        // OK disconnects and clears the saved mac.
        d.findViewById(R.id.tv_ok).performClick();
        until(() -> !connected());
        assertEquals("", CacheUtil.INSTANCE.getDrumInfo().getMac());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndScanStartsOnceItIsOn() {
        login("13800000001", "drum123");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        // Bluetooth going off while main runs makes it request enabling.
        pad.bluetooth(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());

        ActivityController<ScanDeviceActivity> sc = Robolectric.buildActivity(ScanDeviceActivity.class).setup();
        ScanDeviceActivity scan = sc.get();
        // The scan screen asks too, and its scan starts once Bluetooth comes on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan).getNextStartedActivity().getAction());
        pad.bluetooth(true);
        RecyclerView list = scan.findViewById(R.id.rv_scan_band);
        until(() -> list.getAdapter().getItemCount() == 1);
        // Another off-on cycle must not add a scan: exactly one callback stays registered.
        pad.bluetooth(false);
        pad.bluetooth(true);
        pass(100);
        assertEquals(1, scans());
        sc.pause().stop().destroy();
        // Destroying the screen stops its scan, and later toggles start none.
        assertEquals(0, scans());
        pad.bluetooth(false);
        pad.bluetooth(true);
        pass(100);
        assertEquals(0, scans());
    }

    /** How many scans the app has running. */
    private static int scans() {
        // Counts scan callbacks registered with the shadow LE scanner.
        return ((ShadowBluetoothLeScanner) Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())).getScanCallbacks().size();
    }

    /** Records what a command sent and the notifications that reached it. */
    static class Cmd extends WriteDataCallback {
        /**
         * Bytes given to onInvalidDataReceived are filed as what the command sent, and those given
         * to onDataReceived as notifications.
         */
        final List<byte[]> sent = new ArrayList<>(), got = new ArrayList<>();
        @Override public void onInvalidDataReceived(BluetoothDevice d, Data data) { sent.add(data.getValue()); }
        @Override public void onDataReceived(BluetoothDevice d, Data data) { got.add(data.getValue()); }
    }

    @Test
    public void framesBatteryUpdatesBatteryOtherNotificationsReachTheLastCommand() {
        Cmd early = new Cmd(), counter = new Cmd(), beat = new Cmd();
        // Sent before any connection, this command reaches neither list.
        cm.sendE1Cmd("A300" + ByteUtils.intToHex16(60) + "0100", early);
        cm.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).enqueue();
        // Battery notifications stay with the manager: 80 is published and cached, and no command
        // sees it.
        until(() -> cm.getBattery().getValue() == 80);
        assertEquals(80, CacheUtil.INSTANCE.getBattery());
        assertTrue(early.sent.isEmpty() && early.got.isEmpty());

        cm.sendE1Cmd("A300" + ByteUtils.intToHex16(60) + "0100", counter);
        until(() -> counter.sent.size() == 1);
        // The frame shows 60 written as the single byte 0x3C between A3 00 and 01 00.
        assertArrayEquals(new byte[] {(byte) 0xA3, 0, 0x3C, 1, 0}, counter.sent.get(0));
        // hit() makes the pad notify once, and that reply goes to counter, the command listening.
        assertTrue(pad.hit());
        until(() -> counter.got.size() == 1);
        assertArrayEquals(new byte[] {(byte) 0xA3, 0, 1, 0, 0}, counter.got.get(0));

        cm.sendE1Cmd("A10" + 4 + ByteUtils.intToHexByLength(90, 2) + ByteUtils.intToHex16(1) + "00", beat);
        until(() -> beat.sent.size() == 1);
        // 90 becomes 0x5A and the 1 becomes the single byte 01, after A1 and 4.
        assertArrayEquals(new byte[] {(byte) 0xA1, 4, 0x5A, 1, 0}, beat.sent.get(0));
        assertTrue(pad.hit());
        until(() -> beat.got.size() == 1);
        assertEquals((byte) 0xA1, beat.got.get(0)[0]);
        // The second hit reaches only beat: after a newer command, the older one gets no more.
        assertEquals(1, counter.got.size());
    }
}
