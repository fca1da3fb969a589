/*
 * Carries one greeting video order between screens as a Parcelable of 16 nullable strings.
 * writeToParcel writes the fields in the order values() lists them. createFromParcel reads 16
 * strings back and passes them to the constructor by position. A field added, removed or moved
 * must therefore change values(), the count and the constructor call alike.
 */
package com.jaltanex.sherlynchopra.shoutouts

import android.os.Parcel
import android.os.Parcelable

/**
 * One greeting video order, as its detail screen shows it. Dates read "yyyy-MM-dd hh:mm:ss";
 * a step the order has not reached has a null date.
 */
class GreetingOrderDetail(
    val orderId: String? = null,
    val occasionName: String? = null,
    val occasionIconUrl: String? = null,
    val occasionDate: String? = null,
    val greetingReceiver: String? = null,
    val relationship: String? = null,
    val message: String? = null,
    val greetingSender: String? = null,
    val paymentDate: String? = null,
    val pendingDate: String? = null,
    val receivedDate: String? = null,
    val declinedDate: String? = null,
    val declinedReason: String? = null,
    val videoUrl: String? = null,
    val thumbnailUrl: String? = null,
    val downloadUrl: String? = null
) : Parcelable {

    /**
     * This order is the parcel layout, and it follows the constructor's parameter order one for
     * one.
     */
    private fun values() = listOf(orderId, occasionName, occasionIconUrl, occasionDate, greetingReceiver, relationship,
        message, greetingSender, paymentDate, pendingDate, receivedDate, declinedDate, declinedReason, videoUrl,
        thumbnailUrl, downloadUrl)

    /**
     * Each field becomes one string entry, nulls included, so every order takes exactly 16
     * entries.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = values().forEach { parcel.writeString(it) }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GreetingOrderDetail> {
        override fun createFromParcel(parcel: Parcel): GreetingOrderDetail {
            // Parcel keeps null strings, so a step with no date comes back null, not empty.
            val v = List(16) { parcel.readString() }
            return GreetingOrderDetail(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                v[13], v[14], v[15])
        }

        override fun newArray(size: Int): Array<GreetingOrderDetail?> = arrayOfNulls(size)
    }
}
