/*
 * Holds one phone number as an ISO country code, a dialling code and a national number, and passes
 * it between Android components as a Parcelable by writing the three strings in a fixed order.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import android.os.Parcel
import android.os.Parcelable

data class CreateContactPhoneNumber(val countryCodeIso2: String, val countryCode: String, val nationalNumber: String) :
        Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(countryCodeIso2)
        writeString(countryCode)
        writeString(nationalNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateContactPhoneNumber> = object : Parcelable.Creator<CreateContactPhoneNumber> {
            // Reads the strings back in the same order writeToParcel wrote them, since changing
            // either order would swap the fields.
            override fun createFromParcel(source: Parcel): CreateContactPhoneNumber =
                    CreateContactPhoneNumber(source.readString()!!,
                                             source.readString()!!,
                                             source.readString()!!)
            override fun newArray(size: Int): Array<CreateContactPhoneNumber?> = arrayOfNulls(size)
        }
    }
}
