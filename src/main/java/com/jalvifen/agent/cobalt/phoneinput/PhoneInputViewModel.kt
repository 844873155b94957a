/*
 * Data class holding the phone input state (whether country selection is enabled, the selected
 * country and the typed number) that can be written to and rebuilt from an Android Parcel.
 */
package com.jalvifen.agent.cobalt.phoneinput

import android.os.Parcel
import android.os.Parcelable

data class PhoneInputViewModel(
    val selectionEnabled: Boolean,
    val selectedCountry: CountryViewModel,
    val wholeNumber: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (selectionEnabled) 1 else 0)
        selectedCountry.writeToParcel(parcel, flags)
        parcel.writeString(wholeNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PhoneInputViewModel> {
        /**
         * Reads the fields in the same order writeToParcel writes them, with the country read by
         * its own creator in the middle of the stream.
         */
        override fun createFromParcel(parcel: Parcel): PhoneInputViewModel {
            return PhoneInputViewModel(
                selectionEnabled = parcel.readInt() != 0,
                selectedCountry = CountryViewModel.CREATOR.createFromParcel(parcel),
                wholeNumber = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PhoneInputViewModel?> = arrayOfNulls(size)
    }
}
