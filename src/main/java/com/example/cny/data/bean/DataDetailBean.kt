/*
 * Holds one detail record as string fields, and Android can pass it between components as a
 * Parcelable. writeToParcel, the Parcel constructor and readFromParcel each handle the same
 * seventeen fields in one fixed order. The read order must match the write order field for field.
 * CREATOR builds instances through the protected constructor.
 */
package com.example.cny.data.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class DataDetailBean() : BaseResBean(), Parcelable {
    var id: String? = null
    var sort: String? = null
    var code: String? = null
    var jf: String? = null
    var defeat: String? = null
    var speedTimeInterval: String? = null
    var speedArray: String? = null
    var lxyq: String? = null
    var jgzqx: String? = null
    var jgwdx: String? = null
    /**
     * This default applies to a new instance, but a parcelled copy takes whatever was written,
     * including null.
     */
    var tempo: String? = "60"
    var reat: String? = "0"
    var rhythm: String? = "0"
        get() {
            return if (TextUtils.isEmpty(field) || "null" == field) "0" else field
        }
    var jgnum: String? = null
    var stamp: String? = null
    var jgsc: String? = null
        get() {
            return if (TextUtils.isEmpty(field) || "null" == field) "0" else field
        }
    var jgsd: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(sort)
        dest.writeString(code)
        dest.writeString(jf)
        dest.writeString(defeat)
        dest.writeString(speedTimeInterval)
        dest.writeString(speedArray)
        dest.writeString(lxyq)
        dest.writeString(jgzqx)
        dest.writeString(jgwdx)
        dest.writeString(tempo)
        dest.writeString(reat)
        // Goes through the getter, so a stored "null" or empty value for rhythm (and likewise
        // jgsc) is parcelled as "0".
        dest.writeString(rhythm)
        dest.writeString(jgnum)
        dest.writeString(stamp)
        dest.writeString(jgsc)
        dest.writeString(jgsd)
    }

    /**
     * Runs the no-arg constructor first so the defaults are set, then overwrites every field in
     * the order that writeToParcel wrote them.
     */
    protected constructor(`in`: Parcel) : this() {
        id = `in`.readString()
        sort = `in`.readString()
        code = `in`.readString()
        jf = `in`.readString()
        defeat = `in`.readString()
        speedTimeInterval = `in`.readString()
        speedArray = `in`.readString()
        lxyq = `in`.readString()
        jgzqx = `in`.readString()
        jgwdx = `in`.readString()
        tempo = `in`.readString()
        reat = `in`.readString()
        rhythm = `in`.readString()
        jgnum = `in`.readString()
        stamp = `in`.readString()
        jgsc = `in`.readString()
        jgsd = `in`.readString()
    }

    /**
     * Refills an existing instance using the constructor's read order, so the Parcel must be
     * positioned at the start of this object's data.
     */
    fun readFromParcel(source: Parcel) {
        id = source.readString()
        sort = source.readString()
        code = source.readString()
        jf = source.readString()
        defeat = source.readString()
        speedTimeInterval = source.readString()
        speedArray = source.readString()
        lxyq = source.readString()
        jgzqx = source.readString()
        jgwdx = source.readString()
        tempo = source.readString()
        reat = source.readString()
        rhythm = source.readString()
        jgnum = source.readString()
        stamp = source.readString()
        jgsc = source.readString()
        jgsd = source.readString()
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which Parcelable unpacking looks up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DataDetailBean> =
            object : Parcelable.Creator<DataDetailBean> {
                override fun createFromParcel(source: Parcel): DataDetailBean {
                    return DataDetailBean(source)
                }

                override fun newArray(size: Int): Array<DataDetailBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
