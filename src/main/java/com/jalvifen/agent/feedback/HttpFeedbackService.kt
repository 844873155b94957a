/*
 * Posts the user's feedback text to the backend as a JSON object with one "feedback" field. The
 * response is closed unread, so the caller gets no result.
 */
package com.jalvifen.agent.feedback

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class HttpFeedbackService(private val baseUrlProvider: BaseURLProvider,
                          private val httpExecutor: OkHttpExecutor): FeedbackService {

    override fun send(content: String) {

        val request = Request.Builder()
                .post(RequestBody.create(MediaType.get("application/json"), JSONObject().put("feedback", content).toString()))
                .url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/feedback")
                .build()

        httpExecutor.execute(request).close()
    }

}
