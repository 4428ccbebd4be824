/*
 * Device record. Its toString prints the name and mac but not the uid.
 */
package com.example.cny.data.bean

data class DrumInfoBean(val name: String = "", val mac: String = "", var uid: String = "") : BaseResBean() {
    override fun toString(): String {
        return "WatchInfoBean(name='$name', mac='$mac')"
    }
}
