/*
 * Empty serializable class with no fields, so it carries no data.
 */
package com.example.cny.data.bean;

import java.io.Serializable;

public class BluetoothBean implements Serializable {
}
