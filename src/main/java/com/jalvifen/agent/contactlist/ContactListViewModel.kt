/*
 * Models the rows of the contact list as a closed set: one Contact row that carries data, plus
 * five fixed marker rows for load-more, create, search, empty and error states, each of which
 * reports id -1. A Contact can be built straight from a FullContact, and it moves between
 * components as a Parcelable. For that, writeToParcel and CREATOR.createFromParcel must handle the
 * fields in exactly the same order. Adding, removing or reordering a field in one without the
 * other corrupts every field read after it.
 */
package com.jalvifen.agent.contactlist

import android.os.Parcel
import android.os.Parcelable
import com.jalvifen.agent.contact.Integration

sealed class ContactListViewModel {
    /**
     * Every row exposes a Long id, but the marker objects all share -1, so the id alone does not
     * tell them apart.
     */
    abstract val id: Long

    /**
     * Every field except id and selectedPhoneNumber may be null; contactId defaults to an empty
     * string rather than null, and selectedPhoneNumber is the only mutable field.
     */
    data class Contact(
        override val id: Long,
        val contactId: String? = "",
        val initials: String? = null,
        val name: String? = null,
        val title: String? = null,
        val phones: List<String>? = null,
        val tags: List<String>? = null,
        val emails: List<String>? = null,
        val company: String? = null,
        val industry: String? = null,
        val websites: List<String>? = null,
        val address: String? = null,
        val integrations: Map<String?, String?>? = null,
        var selectedPhoneNumber: String = ""
    ) : ContactListViewModel(), Parcelable {

        /**
         * Because it is declared in the body, it is left out of equals, hashCode, copy and the
         * parcel. It is recomputed from phones on each construction: phones ["555", "777"] gives
         * "555", while null or empty phones give null.
         */
        val phoneNumber: String? = phones?.firstOrNull()

        /**
         * selectedPhoneNumber keeps its empty default here. Because associate is used, when two
         * integrations share an integrationName the later one's externalUrl wins.
         */
        constructor(contact: FullContact) : this(
            id = contact.stableId,
            contactId = contact.id,
            initials = contact.name.initials,
            name = contact.name.full,
            title = contact.title,
            phones = contact.phones,
            tags = contact.tags,
            emails = contact.emails,
            company = contact.company,
            industry = contact.industry,
            websites = contact.websites,
            address = contact.address,
            integrations = contact.integrations.associate { it.integrationName to it.externalUrl }
        )

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(contactId)
            parcel.writeString(initials)
            parcel.writeString(name)
            parcel.writeString(title)
            parcel.writeStringList(phones)
            parcel.writeStringList(tags)
            parcel.writeStringList(emails)
            parcel.writeString(company)
            parcel.writeString(industry)
            parcel.writeStringList(websites)
            parcel.writeString(address)
            // A 0/1 flag lets a null map be told apart from an empty one: null writes just 0,
            // while a map holding "a" to "x" writes 1, then the size 1, then "a" and "x".
            if (integrations == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(integrations.size)
                integrations.forEach {
                    parcel.writeString(it.key)
                    parcel.writeString(it.value)
                }
            }
            // Written last, so createFromParcel must also read it last.
            parcel.writeString(selectedPhoneNumber)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Contact> = object : Parcelable.Creator<Contact> {
                override fun createFromParcel(parcel: Parcel): Contact {
                    val id: Long = parcel.readLong()
                    val contactId: String? = parcel.readString()
                    val initials: String? = parcel.readString()
                    val name: String? = parcel.readString()
                    val title: String? = parcel.readString()
                    // createStringArrayList gives null when writeStringList was handed a null
                    // list, so null lists survive the round trip.
                    val phones: MutableList<String>? = parcel.createStringArrayList()
                    val tags: MutableList<String>? = parcel.createStringArrayList()
                    val emails: MutableList<String>? = parcel.createStringArrayList()
                    val company: String? = parcel.readString()
                    val industry: String? = parcel.readString()
                    val websites: MutableList<String>? = parcel.createStringArrayList()
                    val address: String? = parcel.readString()
                    // 0 marks a null integrations map
                    val hasIntegrations: Int = parcel.readInt()
                    val integrations: MutableMap<String?, String?>? =
                        if (hasIntegrations == 0) {
                            null
                        } else {
                            val integrationsCount = parcel.readInt()
                            // The count presizes the map, and LinkedHashMap keeps the pairs in the
                            // order they were written.
                            val localIntegrations = LinkedHashMap<String?, String?>(integrationsCount)
                            repeat(integrationsCount) {
                                val integrationName = parcel.readString()
                                val integrationValue = parcel.readString()
                                localIntegrations[integrationName] = integrationValue
                            }
                            localIntegrations
                        }
                    // This value was written from a non-null String field, which is why the
                    // constructor call below asserts it with !!.
                    val selectedPhoneNumber: String? = parcel.readString()

                    return Contact(
                        id,
                        contactId,
                        initials,
                        name,
                        title,
                        phones,
                        tags,
                        emails,
                        company,
                        industry,
                        websites,
                        address,
                        integrations,
                        selectedPhoneNumber!!
                    )
                }

                // Every slot starts as null.
                override fun newArray(size: Int): Array<Contact?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The marker rows carry no data, so each one is a single shared object.
     */
    object LoadMore : ContactListViewModel() {
        override val id: Long = -1
    }
    object CreateContact : ContactListViewModel() {
        override val id: Long = -1
    }
    object SearchContact : ContactListViewModel() {
        override val id: Long = -1
    }
    object Empty : ContactListViewModel() {
        override val id: Long = -1
    }
    object Error : ContactListViewModel() {
        override val id: Long = -1
    }
}
