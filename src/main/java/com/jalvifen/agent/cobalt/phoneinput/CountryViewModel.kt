/*
 * Carries a country's ISO2 code, flag drawable resource and code through a Parcel, where
 * writeToParcel stores the three fields and createFromParcel rebuilds the object by reading them
 * back in that same order.
 */
package com.jalvifen.agent.cobalt.phoneinput

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * [Parcelable] model of a country.
 */
data class CountryViewModel(
    val codeISO2: String,
    @DrawableRes val flagDrawable: Int,
    val code: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(codeISO2)
        writeInt(flagDrawable)
        writeString(code)
    }


    companion object CREATOR : Parcelable.Creator<CountryViewModel> {
        override fun createFromParcel(parcel: Parcel) =with(parcel) {
            // Reads must match the write order of string, int, string; a null string read here
            // throws on the non-null assertion.
            CountryViewModel(readString()!!, readInt(), readString()!!)
        }

        override fun newArray(size: Int): Array<CountryViewModel?> = Array(size) { null }
    }
}
