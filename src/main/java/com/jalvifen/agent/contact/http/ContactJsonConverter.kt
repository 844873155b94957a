/*
 * Declares the conversions between JSON text and the contact model: parse methods turn JSON
 * strings into ContactList, Contact and SingleContact objects, and convert methods build JSON
 * request bodies from ids, names and Contact objects. The @Throws annotations tell Java callers
 * which checked exceptions each method may raise.
 */
package com.jalvifen.agent.contact.http

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.state.ServiceException
import org.json.JSONException

interface ContactJsonConverter {
    @Throws(ServiceException::class)
    fun parseContactList(json: String, searchTerm: String = ""): ContactList

    @Throws(ServiceException::class)
    fun parseContactsForCall(callId: String, providerCallId: String, json: String): List<SingleContact>

    /**
     * Unlike the other parse methods, this one also declares JSONException, so Java callers must
     * handle malformed JSON separately from ServiceException.
     */
    @Throws(ServiceException::class, JSONException::class)
    fun parseCreatedFullContact(json: String): Contact

    @Throws(ServiceException::class)
    fun parseContact(callId: String, providerCallId: String, json: String, phoneNumber: String? = null): SingleContact

    fun convertToSelectContactJson(contactId: String, callId: String): String

    @Throws(ServiceException::class)
    fun convertToCreateFullContactJson(contact: Contact): String

    /**
     * Unlike convertToCreateFullContactJson, this declares no ServiceException.
     */
    fun convertToEditFullContactJson(contact: Contact): String

    @Throws(ServiceException::class)
    fun convertToCreateContactJson(contactPhoneNumber: String, contactName: String): String

    /**
     * Overload of parseContact that reads a string map instead of JSON and declares no exceptions.
     */
    fun parseContact(data: Map<String, String>): SingleContact

    fun convertToUpdateContactJson(contactName: String): String
}
