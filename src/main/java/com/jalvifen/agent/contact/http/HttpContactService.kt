/*
 * Implements ContactService over HTTP. Each request URL is the base URL from baseUrlProvider with
 * a path appended, and any JSON request body comes from jsonConverter. Every request goes through
 * httpClient. Calls that return nothing close the response unread; the others hand the body text
 * to jsonConverter to parse. List searches build a page-1 URL and share getContactList, and later
 * pages reuse the token the server returned. The three injected collaborators are the only shared
 * state.
 */
package com.jalvifen.agent.contact.http

import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactService
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@Suppress("UnusedPrivateMember")
class HttpContactService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpClient: OkHttpExecutor,
    private val jsonConverter: ContactJsonConverter
) : ContactService {
    /**
     * The base URL is joined by plain concatenation, so it must end with "/": a base of ".../api/"
     * and id "42" give ".../api/callbar/contacts/42". The id is inserted without encoding.
     */
    override fun updateContact(id: String, name: String) {
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/contacts/" + id)
            .patch(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToUpdateContactJson(name)))
            .build()

        // Closing the response releases its connection, since no body is needed.
        httpClient.execute(request).close()

    }

    override fun createContact(callId: String, providerCallId: String, phoneNumber: String, name: String): SingleContact {
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/contacts")
            .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToCreateContactJson(phoneNumber, name)))
            .build()

        val response: Response = httpClient.execute(request)
        // body()!! throws NullPointerException when the response has no body. callId and
        // providerCallId are not sent; they are only passed to the parser for the returned
        // contact.
        return jsonConverter.parseContact(callId, providerCallId, response.body()!!.string())
    }

    override fun getContactsForCall(callId: String, providerCallId: String, phoneNumber: String): List<SingleContact> {
        // HttpUrl.get throws IllegalArgumentException if the concatenated string is not a valid
        // URL. addQueryParameter percent-encodes the phone number.
        val httpUrl = HttpUrl.get(baseUrlProvider.getBaseUrl() + "callbar/contacts").newBuilder()
            .addQueryParameter(QUERY_PHONE, phoneNumber)
            .build()

        val request: Request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        val response: Response = httpClient.execute(request)
        return jsonConverter.parseContactsForCall(callId, providerCallId, response.body()!!.string())
    }

    /**
     * Links a contact to a call; both ids travel in the JSON body, not the path.
     */
    override fun selectContact(id: String, callId: String) {
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/call/contact")
            .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToSelectContactJson(id, callId)))
            .build()

        httpClient.execute(request).close()
    }

    override fun getContactsListByName(name: String): ContactList {
        return getContactsListFirstPage(QUERY_NAME, name)
    }

    override fun getContactsListByNameOrdered(): ContactList {
        return getContactsListFirstPage(sortByName = true)
    }

    /**
     * Always requests page 1, adds sort=name when asked, and adds a "<field>.loose" filter only
     * when the value is not blank. For example, getContactsListByPhone("555") gives
     * "?page=1&phones.loose=555". For a blank value queryName is ignored, so
     * getContactsListByNameOrdered lists every contact sorted.
     */
    private fun getContactsListFirstPage(
        queryName: String = "",
        queryValue: String = "",
        sortByName: Boolean = false
    ): ContactList {
        val httpUrlBuilder = HttpUrl.get(baseUrlProvider.getBaseUrl() + "callbar/contacts").newBuilder()
            .addQueryParameter("page", "1")
        if (sortByName) {
            httpUrlBuilder.addQueryParameter("sort", "name")
        }

        val httpUrl = if (queryValue.isNotBlank()) {
            httpUrlBuilder.addQueryParameter("$queryName.loose", queryValue)
                .build()
        } else {
            httpUrlBuilder.build()
        }

        // The search value is also handed to the parser as the search term.
        return (getContactList(httpUrl, queryValue))
    }

    /**
     * Unlike the single-field search, the filter is added even for a blank value, giving
     * contains(name,'').
     */
    private fun getContactsListMultiple(
        queryValue: String = "",
        sortByName: Boolean = false
    ): ContactList {
        // Single quotes are doubled so the value stays inside the filter's string literals
        val filterValue = queryValue.replace("'", "''")
        // The filter is added with addQueryParameter, so it is percent-encoded as one query value.
        val httpUrlBuilder = HttpUrl.get(baseUrlProvider.getBaseUrl() + "callbar/contacts").newBuilder()
            .addQueryParameter(
                "\$filter",
                "contains(name,'$filterValue') or contains(phone,'$filterValue')"
            )
            .addQueryParameter("page", "1")
        if (sortByName) {
            httpUrlBuilder.addQueryParameter("sort", "name")
        }

        val httpUrl = httpUrlBuilder.build()

        return (getContactList(httpUrl, queryValue))
    }

    /**
     * The token is used as a complete absolute URL; HttpUrl.get throws IllegalArgumentException if
     * it is not one. No search term is passed on, so later pages parse with an empty term.
     */
    override fun getContactsListNextPage(nextPageToken: String): ContactList {
        return getContactList(HttpUrl.get(nextPageToken))
    }

    /**
     * Shared GET-and-parse step behind every list query.
     */
    private fun getContactList(httpUrl: HttpUrl, searchTerm: String = ""): ContactList {
        val request: Request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()

        val response: Response = httpClient.execute(request)
        return jsonConverter.parseContactList(response.body()!!.string(), searchTerm)
    }

    override fun getContactDetails(
        callId: String,
        providerCallId: String,
        contactId: String,
        phoneNumber: String
    ): SingleContact {
        // phoneNumber is not sent. It only goes to the parser, as with the call ids.
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/contacts/" + contactId)
            .get()
            .build()

        val response: Response = httpClient.execute(request)
        return jsonConverter.parseContact(callId, providerCallId, response.body()!!.string(), phoneNumber)
    }

    /**
     * These are server field names; the first-page search appends ".loose" to them, e.g.
     * "name.loose".
     */
    companion object {
        const val QUERY_PHONE = "phones"
        const val QUERY_EMAIL = "emails"
        const val QUERY_NAME = "name"
        const val QUERY_COMPANY = "company"
    }

    /**
     * Uses the mobile-app endpoint and, unlike createContact, parses the reply without call ids.
     */
    override fun createNewContact(contact: Contact): Contact {
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/contacts")
            .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToCreateFullContactJson(contact)))
            .build()

        val response: Response = httpClient.execute(request)
        return jsonConverter.parseCreatedFullContact(response.body()!!.string())
    }

    override fun editContact(contact: Contact) {
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/contacts/" + contact.id)
            .put(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToEditFullContactJson(contact)))
            .build()

        httpClient.execute(request).close()
    }

    override fun getContactsListByPhone(phoneNumber: String): ContactList {
        return getContactsListFirstPage(QUERY_PHONE, phoneNumber)
    }

    override fun getContactsListByCompany(company: String): ContactList {
        return getContactsListFirstPage(QUERY_COMPANY, company)
    }

    override fun getContactsListByEmail(email: String): ContactList {
        return getContactsListFirstPage(QUERY_EMAIL, email)
    }

    override fun getContactListByPhoneOrName(nameOrPhone: String): ContactList {
        return getContactsListMultiple(nameOrPhone)
    }

    /**
     * Deletes through the mobile-app path; the response body is not read.
     */
    override fun deleteContact(id: String) {
        val request: Request = Request.Builder()
            .url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/contacts/" + id)
            .delete()
            .build()

        httpClient.execute(request).close()
    }
}
