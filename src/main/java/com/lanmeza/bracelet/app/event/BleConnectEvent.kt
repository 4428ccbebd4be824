/*
 * Event carrying a BLE connection state as an integer, defaulting to 0.
 */
package com.lanmeza.bracelet.app.event

data class BleConnectEvent(
  val isConnect: Int = 0
)
