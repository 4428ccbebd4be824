// Stand-in for Nordic ble-livedata's ObservableBleManager (library not served): a BleManager base; the app uses only the real BleManager's members.
package no.nordicsemi.android.ble.livedata;

import android.content.Context;

import no.nordicsemi.android.ble.BleManager;

public abstract class ObservableBleManager extends BleManager {
    public ObservableBleManager(Context context) {
        super(context);
    }
}
