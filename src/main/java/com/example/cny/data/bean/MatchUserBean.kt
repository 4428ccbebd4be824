/*
 * Carries the opponent's fields through an Intent or Bundle as a Parcelable. writeToParcel writes
 * the five strings in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR builds instances from a Parcel through that constructor.
 */
package com.example.cny.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The matched PK opponent, handed from the match screen to the game screen.
 */
class MatchUserBean() : BaseResBean(), Parcelable {
    var id: String? = null
    var nichen: String? = null
    var pic: String? = null
    var address: String? = null
    var sex: String? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the five fields declared here are written. msg from BaseResBean is not, so a copy
     * rebuilt from a Parcel keeps msg at its default.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(nichen)
        dest.writeString(pic)
        dest.writeString(address)
        dest.writeString(sex)
    }

    /**
     * The reads must follow writeToParcel's order exactly. A new field has to go in the same
     * position in both methods, or values shift into the wrong properties.
     */
    protected constructor(`in`: Parcel) : this() {
        id = `in`.readString()
        nichen = `in`.readString()
        pic = `in`.readString()
        address = `in`.readString()
        sex = `in`.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchUserBean> =
            object : Parcelable.Creator<MatchUserBean> {
                override fun createFromParcel(source: Parcel): MatchUserBean {
                    return MatchUserBean(source)
                }

                override fun newArray(size: Int): Array<MatchUserBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
