/*
 * Carries a contact field type, an optional list of phone numbers and any number of string values
 * across a Parcel. This lets it travel in bundles and intents.
 */
package com.jalvifen.agent.contact

import android.os.Parcel
import android.os.Parcelable
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactPhoneNumber
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum

class ContactData(val typeOfField: CreateContactTypeEnum, val numbers: List<CreateContactPhoneNumber>? = null, vararg val fieldValues: String) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes: type name, a presence flag, then the size
     * and that many numbers, then the string array. Changing one side without the other corrupts
     * every field after the change.
     */
    constructor(parcelIn: Parcel) : this(CreateContactTypeEnum.valueOf(parcelIn.readString()!!),
            if (parcelIn.readInt() == 0) null else List(parcelIn.readInt()) { CreateContactPhoneNumber.CREATOR.createFromParcel(parcelIn) },
            *parcelIn.createStringArray()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(typeOfField.name)
        // The flag keeps a null list distinct from an empty one. Null writes only 0, while an
        // empty list writes 1 followed by size 0.
        if (numbers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(numbers.size)
            numbers.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeStringArray(fieldValues)
    }

    companion object CREATOR : Parcelable.Creator<ContactData> {
        override fun createFromParcel(parcel: Parcel): ContactData = ContactData(parcel)
        override fun newArray(size: Int): Array<ContactData?> = arrayOfNulls(size)
    }
}
