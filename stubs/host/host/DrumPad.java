// Stand-in for the drum pad hardware: a BLE peripheral on Robolectric's Bluetooth shadows that
// advertises its name, serves FFE0 with FFE1/FFE2, answers command frames and sends one hit frame per hit.
package host;

import android.bluetooth.*;
import android.bluetooth.le.*;
import android.content.Intent;
import android.os.*;
import java.io.ByteArrayOutputStream;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/**
 * Plays the pad's side of a BLE link on Robolectric's shadows: powerOn lists the pad in scan
 * results and routes connection attempts to accept, which builds the FFE0 service and puts a Relay
 * between the shadow and the app's callback. A write to FFE1 sets the mode, a nonzero CCC write on
 * FFE1 turns notifications on, and each hit then goes out as a frame on FFE1.
 */
public class DrumPad {
    static final UUID SERVICE = uuid("ffe0"), CMD = uuid("ffe1"), NOTE = uuid("ffe2"), CCC = uuid("2902");
    final String name, mac;
    int battery = 80;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private Relay link;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGattCharacteristic cmd;
    private boolean notifying;
    private int mode, count;
    private long lastHit;

    public DrumPad(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** Switches Bluetooth on, starts advertising and accepts GATT connections. */
    public void powerOn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice sd = Shadow.extract(device);
        sd.setName(name);
        sd.setGattConnectionInterceptor(this::accept);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        byte[] n = name.getBytes();
        ad.write(new byte[] {2, 0x01, 0x06, 3, 0x03, (byte) 0xe0, (byte) 0xff, (byte) (n.length + 1), 0x09});
        ad.write(n);
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) ad.toByteArray());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, record, -52, SystemClock.elapsedRealtimeNanos()));
    }

    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt sg = Shadow.extract(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID u : new UUID[] {CMD, NOTE}) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(u,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
            sg.allowCharacteristicNotification(ch);
        }
        sg.addDiscoverableService(service);
        gatt = g;
        app = sg.getGattCallback();
        cmd = service.getCharacteristic(CMD);
        notifying = false;
        link = new Relay(g, app);
        sg.setGattCallback(link);
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            main.post(() -> sg.notifyConnection(mac));
        }
    }

    /** Hands the shadow's answers to the app later on the main thread, as Android does, and watches commands. */
    private class Relay extends BluetoothGattCallback {
        final BluetoothGatt g;
        final BluetoothGattCallback to;
        boolean dead;

        Relay(BluetoothGatt g, BluetoothGattCallback to) {
            this.g = g;
            this.to = to;
        }

        @Override public void onConnectionStateChange(BluetoothGatt gt, int status, int state) {
            if (dead) return;
            if (state == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                notifying = false;
            }
            main.post(() -> to.onConnectionStateChange(gt, status, state));
        }

        @Override public void onServicesDiscovered(BluetoothGatt gt, int status) {
            main.post(() -> to.onServicesDiscovered(gt, status));
        }

        @Override public void onCharacteristicWrite(BluetoothGatt gt, BluetoothGattCharacteristic ch, int status) {
            byte[] v = ch.getValue();
            if (ch.getUuid().equals(CMD) && v != null && v.length > 0) {
                mode = v[0] & 0xff;
                count = 0;
                lastHit = 0;
            }
            main.post(() -> to.onCharacteristicWrite(gt, ch, status));
        }

        @Override public void onDescriptorWrite(BluetoothGatt gt, BluetoothGattDescriptor d, int status) {
            byte[] v = d.getValue();
            main.post(() -> to.onDescriptorWrite(gt, d, status));
            if (g == gatt && d.getCharacteristic().getUuid().equals(CMD) && v != null && v.length > 0) {
                notifying = v[0] != 0;
                if (notifying) main.post(() -> send(new byte[] {(byte) 0xA6, (byte) battery}));
            }
        }
    }

    private boolean send(byte[] frame) {
        if (gatt == null || !notifying) return false;
        cmd.setValue(frame);
        // Unlike the callbacks the Relay posts to the main looper, hit frames reach the app's
        // callback at once, on the caller's thread, without passing through the Relay.
        app.onCharacteristicChanged(gatt, cmd, frame);
        return true;
    }

    /** One stroke on the pad: a frame of the running mode; false when nothing is listening. */
    public boolean hit() {
        if (mode == 0) return false;
        count++;
        long now = SystemClock.uptimeMillis();
        int bpm = lastHit == 0 || now == lastHit ? 0 : (int) (60000 / (now - lastHit));
        lastHit = now;
        byte[] f = mode == 0xA2
                ? new byte[] {(byte) 0xA2, (byte) (bpm >> 8), (byte) bpm, (byte) (bpm > 255 ? 1 : 0), 0}
                : new byte[] {(byte) mode, (byte) (count >> 8), (byte) count, 0, 0};
        return send(f);
    }

    /** Drops the link as a pad out of range does (status 8, connection timeout). */
    public void drop() {
        if (gatt == null) return;
        Relay r = link;
        r.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        r.dead = true;
    }

    /** Turns the phone's Bluetooth off or on, with the broadcasts Android sends. */
    public void bluetooth(boolean on) {
        if (!on) drop();
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setEnabled(on);
        int from = on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON;
        int mid = on ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF;
        int to = on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        state(from, mid);
        state(mid, to);
    }

    private static void state(int from, int to) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from).putExtra(BluetoothAdapter.EXTRA_STATE, to));
    }
}
