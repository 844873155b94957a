/*
 * Adds a User-agent header to each request passing through, built as name, slash, version, a
 * space, then httpAgent, e.g. "App/1.2 okhttp".
 */
package com.jalvifen.agent.authorization.http

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val appName: String, private val appVersion: String,
                           private val httpAgent: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val userAgent = "$appName/$appVersion $httpAgent"
        return chain.proceed(chain.request().newBuilder()
            .addHeader("User-agent", userAgent)
            .build())
    }

}
