/*
 * Fetches the white-label configuration and its asset files over HTTP. getWhitelabelConfiguration
 * requests the fixed profile path under the base URL and passes the body text to the JSON
 * converter. loadAsset sends a conditional request carrying the cached ETag, then returns either
 * fresh bytes or, on a 304 reply, null bytes.
 */
package com.jalvifen.agent.ui.theme.data

import com.jalvifen.agent.http.AvoidInterception
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.ui.theme.WhitelabelThemeService
import okhttp3.Request

class HttpWhitelabelThemeService(
    private val baseUrlProvider: BaseURLProvider,
    private val httpExecutor: OkHttpExecutor,
    private val jsonConverter: WhitelabelJsonConverter
) :
    WhitelabelThemeService {

    override fun getWhitelabelConfiguration(): WhitelabelConfiguration {
        // The base URL is joined directly with no separator, so it must end with a slash for the
        // path to form correctly.
        val url = "${baseUrlProvider.getBaseUrl()}$callBarUri$profileUri"
        val request = Request.Builder()
            .url(url)
            .build()

        val response = httpExecutor.execute(request)
        return jsonConverter.parseConfiguration(response.body()!!.string())
    }

    override fun loadAsset(url: String, eTag: ETag?): CacheableAsset {
        val request = Request.Builder()
            .url(url)
            .addHeader(ifNoneMatchHeader, eTag?.value ?: "")
            .tag(AvoidInterception())
            .build()

        val response = httpExecutor.rawExecute(request)

        // A missing ETag header becomes an empty ETag rather than null.
        val responseETag = response.header(ETAG_HEADER) ?: ""

        // Not modified: no body to read
        if (response.code() == 304) {
            return CacheableAsset(null, ETag(responseETag))
        }

        val inputStream = response.body()!!.byteStream()
        // use closes the stream after the whole body has been read into memory.
        val data = inputStream.use { it.readBytes() }
        return CacheableAsset(data, ETag(responseETag))
    }

    companion object {
        private const val callBarUri = "callbar/"
        private const val profileUri = "mobile-app/accounts/profile"
        private const val ifNoneMatchHeader = "If-None-Match"
        private const val ETAG_HEADER = "etag"
    }
}
