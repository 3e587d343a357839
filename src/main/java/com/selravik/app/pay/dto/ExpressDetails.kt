/*
 * Carries an order's delivery details as nullable strings: the carrier, the tracking number and
 * the start and receipt times. It implements Parcelable by hand, so the writer and the reader must
 * stay in step.
 */
package com.selravik.app.pay.dto

import android.os.Parcel
import android.os.Parcelable
import com.selravik.commonlib.NotProguard

/**
 * 配送信息
 */
@NotProguard
data class ExpressDetails(
        /**
         * 配送快递公司
         */
        val expressChannel: String?,

        /**
         * 配送单号
         */
        val trackingNumber: String?,

        /**
         * 配送开始时间
         */
        val expressStartTime: String?,

        /**
         * 配送结束时间
         */
        val receiptTime: String?
) : Parcelable {
    /**
     * The read order mirrors writeToParcel; a string written as null reads back as null, so
     * missing tracking data stays missing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * This write sequence is the contract with the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(expressChannel)
        parcel.writeString(trackingNumber)
        parcel.writeString(expressStartTime)
        parcel.writeString(receiptTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds it as a static field; newArray returns an
     * array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ExpressDetails> {
        override fun createFromParcel(parcel: Parcel): ExpressDetails {
            return ExpressDetails(parcel)
        }

        override fun newArray(size: Int): Array<ExpressDetails?> {
            return arrayOfNulls(size)
        }
    }
}
