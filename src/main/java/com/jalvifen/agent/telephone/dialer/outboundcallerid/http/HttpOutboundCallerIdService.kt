/*
 * Talks to the caller ID HTTP endpoints for both voice and SMS. Selection methods POST JSON bodies
 * built by the converter, and list methods GET JSON that the converter parses into model objects.
 * Every SMS fetch, including search and paging, funnels through getSmsOutboundCallerIdList, which
 * adds the sms capability filter when absent and the v2 version header. Endpoint paths are
 * appended straight after the base URL with no separator added.
 */
package com.jalvifen.agent.telephone.dialer.outboundcallerid.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.telephone.dialer.outboundcallerid.FilteredCallerIds
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SmsOutboundCallerIdService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdService

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class HttpOutboundCallerIdService(private val baseUrlProvider: BaseURLProvider,
                                  private val okHttpExecutor: OkHttpExecutor,
                                  private val jsonConverter: OutboundCallerIdJsonConverter)
    : VoiceOutboundCallerIdService, SmsOutboundCallerIdService {

    /**
     * Posts the chosen number as JSON; the response body is never read, only closed so the
     * connection is released.
     */
    override fun selectCallerId(number: String) {
        val request = Request.Builder()
                .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/user/outbound_caller_id")
                .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToOutboundCallerIdJson(number)))
                .build()

        okHttpExecutor.execute(request).close()
    }

    /**
     * Same endpoint as selectCallerId, but the body carries an empty caller ID value built by the
     * converter.
     */
    override fun selectDefaultCallerId() {
        val request = Request.Builder()
                .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/user/outbound_caller_id")
                .post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertToDefaultOutboundCallerIdJson()))
                .build()

        okHttpExecutor.execute(request).close()
    }

    /**
     * Uses the same list endpoint as the SMS methods but without the capability filter or the v2
     * header.
     */
    override fun getFilteredCallerIdList(): FilteredCallerIds {
        val url = "${baseUrlProvider.getBaseUrl()}callbar/mobile-app/outbound-caller-ids"

        val request = getRequest(url)

        val response = okHttpExecutor.execute(request)

        // body()!! throws NullPointerException if the response has no body; malformed JSON
        // surfaces as ServiceException from the converter.
        return jsonConverter.parseFilteredCallerIdList(response.body()!!.string())
    }

    override fun getSMSOutboundCallerIds(): SMSOutboundCallerId {
        val url = "${baseUrlProvider.getBaseUrl()}callbar/mobile-app/outbound-caller-ids"
        return getSmsOutboundCallerIdList(url)
    }

    /**
     * The URL is used as given, with no base URL prefixed, so it must already be absolute.
     */
    override fun getMoreSMSOutboundCallerId(nextPageUrl: String): SMSOutboundCallerId {
        return getSmsOutboundCallerIdList(nextPageUrl)
    }

    override fun searchSMSOutboundCallerIds(searchTerm: String): SMSOutboundCallerId {
        val url = "${baseUrlProvider.getBaseUrl()}callbar/mobile-app/outbound-caller-ids"

        // The term is encoded once by addQueryParameter, then wrapped in
        // asterisks on both sides.
        val searchUrl = HttpUrl.get(url).newBuilder().addQueryParameter("search", "*$searchTerm*").toString()
        // The search parameter comes first; the shared fetch then appends capability=sms because
        // this URL does not yet contain it.
        return getSmsOutboundCallerIdList(searchUrl)

    }

    override fun loadMoreSMSOutboundCallerIds(nextPageUrl: String): SMSOutboundCallerId {
        return getSmsOutboundCallerIdList(nextPageUrl)
    }

    private fun getSmsOutboundCallerIdList(url: String): SMSOutboundCallerId {
        // Any URL containing the text capability anywhere, such as a page link that already
        // carries the filter, is used unchanged; otherwise, for example, .../outbound-caller-ids
        // becomes .../outbound-caller-ids?capability=sms.
        val capabilityUrl = if (!url.contains("capability")) {
            HttpUrl.get(url).newBuilder().addQueryParameter("capability", "sms").toString()
        } else {
            url
        }

        // SMS lists are requested with the v2 version header, unlike getFilteredCallerIdList.
        val request = getRequest(capabilityUrl, true)

        val response = okHttpExecutor.execute(request)

        // Same rule as the filtered list: a missing body throws NullPointerException, and a parse
        // failure throws ServiceException.
        return jsonConverter.parseSmsOutboundCallerId(response.body()!!.string())
    }

    /**
     * Builds a GET for the given URL, adding x-api-version: v2 only when asked.
     */
    private fun getRequest(url: String, addNewVersionHeader: Boolean = false): Request {
        val requestBuilder = Request.Builder()
                .url(url)
                .get()

        if (addNewVersionHeader) {
            requestBuilder.addHeader("x-api-version", "v2")
        }

        return requestBuilder.build()
    }
}
