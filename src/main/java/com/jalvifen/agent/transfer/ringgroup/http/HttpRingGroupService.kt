/*
 * Fetches ring groups from the backend over HTTP, either the full list or a list filtered by name,
 * and returns them as a RingGroupList. Both methods build a URL from the base URL provider and
 * send a GET request with the v2 API version header through the executor. Each one then passes the
 * response body to the converter's parseRingGroups.
 */
package com.jalvifen.agent.transfer.ringgroup.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.transfer.ringgroup.RingGroupList
import com.jalvifen.agent.transfer.ringgroup.RingGroupService
import okhttp3.HttpUrl
import okhttp3.Request

class HttpRingGroupService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val jsonConverter: RingGroupJsonConverter
) : RingGroupService {

    override fun getRingGroups(): RingGroupList {
        // The path is appended directly to the base URL, so the base URL must end with a slash.
        // HttpUrl.get throws IllegalArgumentException when the result is not a valid http or https
        // URL.
        val httpUrl = HttpUrl.get("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/ring-groups")
            .newBuilder()
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .addHeader("x-api-version", "v2")
            .get()
            .build()
        // The body is assumed non-null and is read into a string once. Malformed JSON reaches the
        // caller as a ServiceException thrown by the converter.
        return jsonConverter.parseRingGroups(httpExecutor.execute(request).body()!!.string())
    }

    override fun searchRingGroupByName(name: String): RingGroupList {
        val httpUrl =
            HttpUrl.get("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/ring-groups")
                .newBuilder()
                .addQueryParameter("name", name)
                .build()
        val request = Request.Builder()
            .url(httpUrl)
            .addHeader("x-api-version", "v2")
            .get()
            .build()
        return jsonConverter.parseRingGroups(httpExecutor.execute(request).body()!!.string())
    }
}
