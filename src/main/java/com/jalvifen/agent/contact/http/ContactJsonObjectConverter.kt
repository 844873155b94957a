/*
 * Converts between contact domain objects and the JSON bodies of an HTTP contact API, in both
 * directions. The builders put their fields in a top-level "contact" object (selection is the one
 * flat body) and return the serialized string. The parsers read a "contact" object, an
 * "_embedded.contacts" array or a string map, and pass each contact object to getSingleContact or
 * parseContactInformation. Each override logs a failure under TAG and rethrows it wrapped in a
 * ServiceException. The class keeps no state between calls.
 */
package com.jalvifen.agent.contact.http

import com.jalvifen.agent.Name
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.Integration
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.FullContact
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ContactJsonObjectConverter : ContactJsonConverter {
    /**
     * Writes only the name, so "Ann" gives {"contact":{"name":"Ann"}}.
     */
    override fun convertToUpdateContactJson(contactName: String): String {
        try {
            val json = JSONObject()
            val contactObject = JSONObject()

            contactObject.put("name", contactName)
            json.put("contact", contactObject)

            return json.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to update contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Writes the name and a one-element phones array, so ("123","Ann") gives
     * {"contact":{"name":"Ann","phones":[{"number":"123"}]}}. Unlike the full-contact bodies, this
     * phone object has no label.
     */
    override fun convertToCreateContactJson(contactPhoneNumber: String, contactName: String): String {
        try {
            val json = JSONObject()
            val contactObject = JSONObject()
            val phones = JSONArray()
            val phoneObject = JSONObject().apply {
                put("number", contactPhoneNumber)
            }

            phones.put(phoneObject)

            contactObject.put("name", contactName)
            contactObject.put("phones", phones)

            json.put("contact", contactObject)

            return json.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to create contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * The name always comes from name.full. The optional scalars go through putOpt, which skips
     * null values, so a null company leaves no "company" key. The four arrays are always attached,
     * even when empty, so an empty list is sent as [] rather than left out.
     */
    override fun convertToCreateFullContactJson(contact: Contact): String {
        try {
            val json = JSONObject()
            val contactObject = JSONObject()
            val emails = JSONArray()
            val phones = JSONArray()
            val websites = JSONArray()
            val tags = JSONArray()

            contactObject.put("name", contact.name.full)
            contactObject.putOpt("company", contact.company)
            contactObject.putOpt("address", contact.address)
            contactObject.putOpt("industry", contact.industry)
            contactObject.putOpt("title", contact.title)

            contact.emails.forEach { email ->
                val emailObject = JSONObject().apply {
                    // Every email, phone and website entry gets an empty label. Only the value key
                    // differs: "email" here, "number" and "url" below.
                    put("label", "")
                    put("email", email)
                }

                emails.put(emailObject)
            }

            contactObject.putOpt("emails", emails)

            contact.phones.forEach { phone ->
                val phoneObject = JSONObject().apply {
                    put("label", "")
                    put("number", phone)
                }

                phones.put(phoneObject)
            }

            contactObject.putOpt("phones", phones)

            contact.websites.forEach { website ->
                val websiteObject = JSONObject().apply {
                    put("label", "")
                    put("url", website)
                }

                websites.put(websiteObject)
            }

            contactObject.putOpt("websites", websites)

            // Tags are added as bare strings, not wrapped in objects.
            contact.tags.forEach { tag ->
                tags.put(tag)
            }

            contactObject.putOpt("tags", tags)
            json.put("contact", contactObject)

            return json.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to create full contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * The response must wrap the contact in "contact". If that key is missing, a JSONException is
     * logged and wrapped. The result comes from parseContactInformation, so its other fields are
     * optional.
     */
    override fun parseCreatedFullContact(json: String): Contact {
        try {
            val jsonObject = JSONObject(json).getJSONObject("contact")
            return parseContactInformation(jsonObject)
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing created full contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Builds the same body as convertToCreateFullContactJson, key for key. The two are separate
     * copies, so a layout change made in one does not reach the other.
     */
    override fun convertToEditFullContactJson(contact: Contact): String {
        try {
            val json = JSONObject()
            val contactObject = JSONObject()
            val emails = JSONArray()
            val phones = JSONArray()
            val websites = JSONArray()
            val tags = JSONArray()

            contactObject.put("name", contact.name.full)
            contactObject.putOpt("company", contact.company)
            contactObject.putOpt("address", contact.address)
            contactObject.putOpt("industry", contact.industry)
            contactObject.putOpt("title", contact.title)

            contact.emails.forEach { email ->
                val emailObject = JSONObject().apply {
                    put("label", "")
                    put("email", email)
                }

                emails.put(emailObject)
            }

            contactObject.putOpt("emails", emails)

            contact.phones.forEach { phone ->
                val phoneObject = JSONObject().apply {
                    put("label", "")
                    put("number", phone)
                }

                phones.put(phoneObject)
            }

            contactObject.putOpt("phones", phones)

            contact.websites.forEach { website ->
                val websiteObject = JSONObject().apply {
                    put("label", "")
                    put("url", website)
                }

                websites.put(websiteObject)
            }

            contactObject.putOpt("websites", websites)

            contact.tags.forEach { tag ->
                tags.put(tag)
            }

            contactObject.putOpt("tags", tags)
            json.put("contact", contactObject)

            return json.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to edit full contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Each element of "_embedded.contacts" goes through getSingleContact without a phone number,
     * so its phone is its first "phones" entry. One contact without phones makes the whole call
     * throw. An empty array gives an empty list.
     */
    override fun parseContactsForCall(
        callId: String,
        providerCallId: String,
        json: String
    ): List<SingleContact> {

        try {
            val jsonObject = JSONObject(json).getJSONObject("_embedded")
            val jsonContactList = jsonObject.getJSONArray("contacts")
            val contacts = mutableListOf<SingleContact>()

            for (i in 0 until jsonContactList.length()) {
                val jsonContact = jsonContactList.getJSONObject(i)
                contacts += getSingleContact(callId, providerCallId, jsonContact)
            }

            return contacts
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing contacts for call exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * A non-null phoneNumber takes the place of the first phone in the JSON.
     */
    override fun parseContact(
        callId: String,
        providerCallId: String,
        json: String,
        phoneNumber: String?
    ): SingleContact {
        try {
            val jsonContact = JSONObject(json).getJSONObject("contact")
            return getSingleContact(callId, providerCallId, jsonContact, phoneNumber)
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Catches Exception, not only JSONException, because the !! on "id" and "provider_call_id"
     * throws NullPointerException when a key is absent. A missing "contact" entry becomes the
     * string "null" through toString(), and JSONObject rejects that. The map's "id" is used as the
     * callId.
     */
    override fun parseContact(data: Map<String, String>): SingleContact {
        return try {
            val id = data["id"]!!
            val providerCallId = data["provider_call_id"]!!
            val jsonContact = JSONObject(data["contact"].toString())
            return getSingleContact(id, providerCallId, jsonContact, data["phone_number"])
        } catch (e: Exception) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing contact from Map exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * The phone comes from the argument when one is given. Otherwise it is the first "phones"
     * entry, so [{"number":"1"},{"number":"2"}] gives "1". An empty or absent phones array throws.
     */
    private fun getSingleContact(
        callId: String,
        providerCallId: String,
        jsonObject: JSONObject,
        phoneNumber: String? = null
    ): SingleContact {
        try {
            val phone =
                phoneNumber ?: run {
                    val contactPhones = jsonObject.getJSONArray("phones")
                    val contactPhone = contactPhones.getJSONObject(0)
                    contactPhone.getString("number")
                }
            // A missing company gives "". Title, address and industry use optString, which also
            // gives "" when the key is missing.
            val company = if (jsonObject.has("company")) jsonObject.getString("company") else ""
            val title = jsonObject.optString("title")
            val address = jsonObject.optString("address")
            val industry = jsonObject.optString("industry")
            // Elements whose "email" is absent or JSON null are dropped, so
            // [{"email":"a@b"},{"label":""}] gives ["a@b"]. A missing emails array gives an empty
            // list, and websites follow the same rule with "url".
            val emails = jsonObject.optJSONArray("emails")
                ?.asObjectIterable()
                ?.mapNotNull { jsonElement -> jsonElement.takeUnless { it.isNull("email") }?.optString("email") }
                .orEmpty()
            val websites = jsonObject.optJSONArray("websites")
                ?.asObjectIterable()
                ?.mapNotNull { jsonElement -> jsonElement.takeUnless { it.isNull("url") }?.optString("url") }
                .orEmpty()

            // id and name are required, because getString throws when either one is missing.
            // integrations is null when the JSON has no "integrations" key.
            return SingleContact(
                id = jsonObject.getString("id"),
                callId = callId,
                providerCallId = providerCallId,
                phoneNumber = phone,
                name = Name(jsonObject.getString("name")),
                company = company,
                integrations = parseIntegrations(jsonObject),
                title = title,
                address = address,
                industry = industry,
                emails = emails,
                websites = websites
            )
        } catch (e: JSONException) {
            throw ServiceException(e)
        }
    }

    /**
     * A flat body with no "contact" wrapper. contactId "c1" and callId "i9" give
     * {"interaction_id":"i9","customer_id":"c1"}.
     */
    override fun convertToSelectContactJson(contactId: String, callId: String): String {
        try {
            val json = JSONObject()

            json.put("interaction_id", callId)
            json.put("customer_id", contactId)

            return json.toString()
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Converting to select contact exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Returns null when "integrations" is absent and an empty list for []. Each element is read
     * with camelCase keys first and snake_case keys as the fallback.
     */
    private fun parseIntegrations(json: JSONObject): List<Integration>? {
        if (!json.has("integrations")) return null

        return mutableListOf<Integration>().also { integrations ->
            val integrationJson = json.getJSONArray("integrations")
            for (i in 0 until integrationJson.length()) {
                val integration = integrationJson.getJSONObject(i)
                // With neither name key present, optString gives an empty id, and that entry is
                // still kept.
                val id = if (integration.has("integrationName")) {
                    integration.getString("integrationName")
                } else {
                    integration.optString("integration_id")
                }

                // A URL is required. With neither externalUrl nor external_url, getString throws
                // and the whole contact fails.
                val url = if (integration.has("externalUrl")) {
                    integration.getString("externalUrl")
                } else {
                    integration.getString("external_url")
                }

                integrations.add(Integration(id, url))
            }
        }
    }

    /**
     * Every element goes through parseContactInformation. The next-page URL is "_links.next.href",
     * or "" when there is no next link. "_links" itself must be present, and searchTerm is passed
     * through unchanged.
     */
    override fun parseContactList(json: String, searchTerm: String): ContactList {
        try {
            val jsonObject = JSONObject(json)
            val simpleContactList = jsonObject.getJSONObject("_embedded").getJSONArray("contacts")
            val contacts = simpleContactList.asObjectIterable().map { jsonContact ->
                parseContactInformation(jsonContact)
            }
            val linkObject = jsonObject.getJSONObject("_links")

            return ContactList(
                contacts,
                linkObject.optJSONObject("next")?.getString("href").orEmpty(),
                searchTerm,
                hasMore = true
            )
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing contact list exception: $e")
            throw ServiceException(e)
        }

    }

    /**
     * Every scalar field uses optString, so missing keys become "" instead of failing.
     * getSingleContact, by contrast, requires id and name.
     */
    private fun parseContactInformation(json: JSONObject): FullContact {
        try {
            val id = json.optString("id")
            val name = json.optString("name")
            val company = json.optString("company")
            val industry = json.optString("industry")
            val title = json.optString("title")
            val address = json.optString("address")
            // Tags are read by index as plain strings. A missing tags array gives an empty list.
            val tags = json.optJSONArray("tags")?.let { tagsArray ->
                (0 until tagsArray.length()).map { tagsArray.getString(it) }
            }.orEmpty()
            val websites = json.optJSONArray("websites")
                ?.asObjectIterable()
                ?.mapNotNull { jsonElement -> jsonElement.takeUnless { it.isNull("url") }?.optString("url") }
                .orEmpty()
            val emails = json.optJSONArray("emails")
                ?.asObjectIterable()
                ?.mapNotNull { jsonElement -> jsonElement.takeUnless { it.isNull("email") }?.optString("email") }
                .orEmpty()
            // Phones follow the same rule as websites and emails: entries whose "number" is absent
            // or null are dropped.
            val phones = json.optJSONArray("phones")
                ?.asObjectIterable()
                ?.mapNotNull { jsonElement -> jsonElement.takeUnless { it.isNull("number") }?.optString("number") }
                .orEmpty()
            // Only snake_case keys are read here, and invalid entries are dropped through
            // parseContactIntegration. parseIntegrations instead keeps an entry with an empty id
            // or throws when the URL is missing.
            val integrations = json.optJSONArray("integrations")
                ?.asObjectIterable()
                ?.mapNotNull { jsonElement -> parseContactIntegration(jsonElement) }
                .orEmpty()
            val links = parseOptLinks(json.optJSONObject("_links"))
            val fullContact = FullContact(
                id,
                Name(name),
                company,
                integrations,
                industry,
                title,
                phones,
                websites,
                emails,
                address,
                tags
            )
            // linkSelf is set only when "_links" yields a link. Otherwise the FullContact keeps
            // whatever value its constructor gives it.
            return if (links != null) fullContact.copy(linkSelf = links) else fullContact
        } catch (e: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing contact information exception: $e")
            throw ServiceException(e)
        }
    }

    /**
     * Returns null only when no links object is passed. A links object without "self" makes
     * getJSONObject throw, and parseContactInformation catches that.
     */
    private fun parseOptLinks(json: JSONObject?): String? {
        return json?.run {
            val selfJsonObject = getJSONObject("self")
            return@run selfJsonObject?.getString("href")
        }
    }

    /**
     * The id must be non-blank, but the URL only has to be non-empty.
     * {"integration_id":"crm","external_url":"u"} gives Integration("crm","u"), and a missing or
     * blank id gives null.
     */
    private fun parseContactIntegration(jsonObject: JSONObject): Integration? {
        val id = jsonObject.optString("integration_id", "")
        val url = jsonObject.optString("external_url", "")

        return if (id.isNotBlank() && url.isNotEmpty()) {
            Integration(id, url)
        } else {
            null
        }
    }

    private companion object {
        /**
         * The tag on every log line this converter writes.
         */
        const val TAG = "ContactConverter"
    }
}

// Lazily walks the array, treating every element as a JSONObject.
private inline fun JSONArray.asObjectIterable(): Iterable<JSONObject> =
    (0 until length()).asSequence().map { getJSONObject(it) }.asIterable()
