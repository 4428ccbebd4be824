/*
 * Dialog listener: onOk receives the entered text, and onCancel takes no arguments.
 */
package com.example.cny.dialog;

public interface CallBack {
    void onOk(String editStr);

    void onCancel();
}
