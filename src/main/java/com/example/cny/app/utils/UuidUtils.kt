package com.example.cny.app.utils

/**
 * Expands a 16-bit Bluetooth UUID such as "FFE0" to its 128-bit text on the Bluetooth base UUID.
 */
object UuidUtils {
    fun uuid16To128(uuid16: String): String {
        return "0000$uuid16-0000-1000-8000-00805f9b34fb"
    }
}
