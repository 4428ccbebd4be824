/*
 * Builds its content in onCreate, which runs on the first show, from dialog_bluetooth in the
 * MyDialog style. It wires two buttons, and each handler calls its own listener method only if a
 * listener is set.
 */
package com.example.cny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.example.cny.R;

/**
 * Bluetooth-off hint. Each button hands on to the listener set at that moment (callers set it after
 * show()) and then closes the dialog.
 */
public class BluetoothDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    public BluetoothDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), R.layout.dialog_bluetooth, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // findViewById returns null, and the setOnClickListener call then throws, if the layout
        // lacks tv_setting or tv_confirm.
        findViewById(R.id.tv_setting).setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doSetting();
            }
            // dismiss runs after the listener whether or not a listener is set, so any work the
            // listener starts begins before the dialog closes.
            dismiss();
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm();
            }
            dismiss();
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doSetting();
    }
}
