/*
 * Fetches pages of call history over HTTP and parses the JSON body into a remote list. The three
 * public loaders all go through loadData. The first two build the activities URL from the regional
 * base URL, while loadMoreItems uses a ready URL as given. loadData adds the page size, optionally
 * the missed flag and a filter value, then issues a GET through the executor and hands the body
 * text to the JSON converter.
 */
package com.jalvifen.agent.history.remote.http

import com.jalvifen.agent.history.remote.CallHistoryFilter
import com.jalvifen.agent.history.remote.CallHistoryRemoteJsonConverter
import com.jalvifen.agent.history.remote.CallHistoryRemoteList
import com.jalvifen.agent.history.remote.CallHistoryRemoteService
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider

import okhttp3.HttpUrl
import okhttp3.Request

class HttpCallHistoryRemoteService(
        private val baseUrlProvider: BaseURLProvider,
        private val defaultPageSize: Int,
        private val httpExecutor: OkHttpExecutor,
        private val jsonConverter: CallHistoryRemoteJsonConverter,
        private val filterParameterConverter: CallHistoryFilterConverter
) : CallHistoryRemoteService {

    /**
     * The base URL is joined by plain string concatenation, so it must end with a slash for the
     * path to attach correctly.
     */
    override fun loadCalls(filter: CallHistoryFilter): CallHistoryRemoteList =
            loadData(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/activities", filter = filter)

    override fun loadMissedCalls(filter: CallHistoryFilter): CallHistoryRemoteList =
            loadData(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/activities", true, filter)

    override fun loadMoreItems(url: String): CallHistoryRemoteList = loadData(url)

    private fun loadData(url: String, loadMissed: Boolean = false,
                         filter: CallHistoryFilter = CallHistoryFilter.NonFiltered): CallHistoryRemoteList {

        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL.
        val builder = HttpUrl.get(url)
                .newBuilder()
                .addQueryParameter(QUERY_PER_PAGE, defaultPageSize.toString())

        if (loadMissed) {
            builder.addQueryParameter("call_type", "missed")
        }

        // Example: page size 20, missed calls, and a filter whose current type is MY_AGENT gives
        // ?per_page=20&call_type=missed&filter_by=my_user_id, with parameters kept in the order
        // they were added.
        val httpUrl = when (filter) {
            is CallHistoryFilter.NonFiltered -> builder.build()
            is CallHistoryFilter.Filtered -> {

                builder.addQueryParameter("filter_by",
                        filterParameterConverter.convertToParameter(filter.currentFilter))

                builder.build()
            }
        }

        val request = Request.Builder()
                .url(httpUrl)
                .get()
                .build()

        val response = httpExecutor.execute(request)
        // string() reads the whole response body into memory before parsing.
        return jsonConverter.parseCallHistoryRemoteList(response.body()!!.string())
    }

    companion object {
        private const val QUERY_PER_PAGE = "per_page"
    }
}
