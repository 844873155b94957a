/*
 * Declares the contact backend operations. These include lookups, creation and selection tied to a
 * call's IDs, paged contact-list searches by name, company, phone or email, and create, edit and
 * delete of full Contact objects.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.contactlist.ContactList

interface ContactService {

    fun getContactsForCall(callId: String, providerCallId: String, phoneNumber: String): List<SingleContact>

    fun getContactDetails(callId: String, providerCallId: String, contactId: String, phoneNumber: String): SingleContact

    fun createContact(callId: String, providerCallId: String, phoneNumber: String, name: String): SingleContact

    fun updateContact(id: String, name: String)

    fun selectContact(id: String, callId: String)

    fun getContactsListByName(name: String): ContactList

    /**
     * Called with no argument, this passes an empty page token.
     */
    fun getContactsListNextPage(nextPageToken: String = ""): ContactList

    fun getContactsListByNameOrdered(): ContactList

    fun getContactsListByCompany(company: String): ContactList

    fun getContactsListByPhone(phoneNumber: String): ContactList

    fun getContactListByPhoneOrName(nameOrPhone: String): ContactList

    fun getContactsListByEmail(email: String): ContactList

    fun createNewContact(contact: Contact): Contact

    fun editContact(contact: Contact)

    fun deleteContact(id: String)

}
