/*
 * Event payload for a BLE state change; isUser defaults to false.
 */
package com.example.cny.app.event

data class BleStateEvent(val isUser: Boolean = false)
