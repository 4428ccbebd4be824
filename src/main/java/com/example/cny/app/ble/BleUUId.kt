/*
 * Holds 16-bit Bluetooth UUID short forms as hex strings, which ClienManager2 expands into full
 * UUIDs for GATT lookups.
 */
package com.example.cny.app.ble

class BleUUId {
    companion object{
         const val UUID_1800 = "1800"
         const val UUID_2902 = "2902"
         const val UUID_2A00 = "2A00"
         const val UUID_2A01 = "2A01"
         const val UUID_2A04 = "2A04"
         const val UUID_FFE0 = "FFE0"
         const val UUID_FFE1 = "FFE1"
         const val UUID_FFE2 = "FFE2"
         const val UUID_FFE3 = "FFE3"
    }
}
