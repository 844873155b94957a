/*
 * Builds HttpContactService over an OkHttp interceptor that records every request URL and answers
 * each with the same one-contact JSON page and no next link. The test then checks the path and
 * query parameters each list call sends, and the result the service parses from that answer.
 */
package com.jalvifen.agent.contact.http

import android.app.Application
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The list queries that the free-text filter search does not take (its loose filters are covered by
 * JalvifenContactSearchManagerTest). Requests are answered by an OkHttp interceptor, no network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpContactServiceTest {

    private val requests = mutableListOf<HttpUrl>()

    /**
     * With a base URL ending in "/", every list call goes to the path /callbar/contacts.
     */
    private val service = HttpContactService(
        object : BaseURLProvider { override fun getBaseUrl() = "https://backend.test/" },
        OkHttpExecutor(OkHttpClient.Builder().addInterceptor { chain ->
            requests += chain.request().url()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                .body(ResponseBody.create(MediaType.get("application/json"),
                    """{"_embedded":{"contacts":[{"id":"c1","name":"Ann O'Brien","phones":[{"number":"+15550100"}]}]},"_links":{}}"""))
                .build()
        }.build(), JsonObjectConverter()),
        ContactJsonObjectConverter()
    )

    /**
     * Compares query parameters as a map, so their order in the URL does not matter.
     */
    private fun query(url: HttpUrl) = url.queryParameterNames().associateWith { url.queryParameter(it) }

    @Test
    fun `the SMS search matches name or phone with quotes escaped, the full list is sorted by name`() {
        val found = service.getContactListByPhoneOrName("O'Brien")
        assertEquals("/callbar/contacts", requests.last().encodedPath())
        assertEquals(
            mapOf("\$filter" to "contains(name,'O''Brien') or contains(phone,'O''Brien')", "page" to "1"),
            query(requests.last())
        )
        assertEquals("O'Brien", found.searchTerm)
        assertEquals(listOf("+15550100"), found.contactList!!.single().phones)
        // An answer whose _links has no next entry yields an empty next-page URL, not null.
        assertEquals("", found.nextPageUrl)

        service.getContactsListByNameOrdered()
        assertEquals(mapOf("page" to "1", "sort" to "name"), query(requests.last()))

        // A blank term filters nothing: the first page of all contacts.
        service.getContactsListByEmail("  ")
        assertEquals(mapOf("page" to "1"), query(requests.last()))
    }
}
