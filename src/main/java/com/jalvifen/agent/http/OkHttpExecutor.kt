/*
 * Runs OkHttp requests synchronously and returns only successful responses, turning every other
 * outcome into a ServiceException. Both public execute overloads build a Call from the shared
 * client and pass it to one private method. The timed overload first sets a whole-call timeout on
 * that call. rawExecute skips this handling and returns whatever response arrives.
 */
package com.jalvifen.agent.http

import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.state.ServiceException
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OkHttpExecutor(
    private val httpClient: OkHttpClient,
    private val jsonConverter: JsonConverter
) {

    fun execute(request: Request): Response = execute(httpClient.newCall(request))

    /**
     * As execute(request), with the whole call limited to timeoutInSeconds.
     */
    fun execute(request: Request, timeoutInSeconds: Long): Response =
        execute(httpClient.newCall(request).apply { timeout().timeout(timeoutInSeconds, TimeUnit.SECONDS) })

    private fun execute(call: Call): Response {
        try {
            val response = call.execute()

            if (response.isSuccessful) return response

            // A failed response's body is read in full and parsed as a service error, and that
            // parse can itself throw ServiceException.
            val body = response.body()!!.string()
            val error = jsonConverter.parseError(body)
            throw ServiceException(error = error)
        } catch (e: IOException) {
            // Network failures and failures while reading the body become a ServiceException that
            // carries no parsed error.
            throw ServiceException(e, null)
        }
    }

    fun rawExecute(request: Request): Response = httpClient.newCall(request).execute()
}
