/*
 * Sends call-transfer commands to a backend over HTTP. Each method builds a JSON body and posts it
 * to a path under the base URL from BaseURLProvider through OkHttpExecutor, then closes the
 * response without reading it. Most bodies come from TransferJsonConverter. Warm and blind
 * transfers to agents, ring groups and external numbers all share one transfer path, while
 * aborting and merging use their own subpaths.
 */
package com.jalvifen.agent.telephone.transfer.http

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.telephone.transfer.TransferService

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Keeps no state beyond its injected collaborators. The base URL is fetched on every request, so a
 * different value returned by the provider is used from the next call onward.
 */
internal class HttpTransferService(
        private val baseUrlProvider: BaseURLProvider,
        private val httpClient: OkHttpExecutor,
        private val jsonConverter: TransferJsonConverter
) : TransferService {

    override fun warmTransferToRingGroup(agentCallId: String, ringGroupName: String) {
        // The path is appended with no separator, so getBaseUrl() must end with a slash. For
        // example, a base ending in "/api/" gives "/api/callbar/mobile-app/transfer".
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertWarmTransferToRingGroup(agentCallId,ringGroupName))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer").build()
        // Closing the response releases its connection, and the response content is not inspected
        // here.
        httpClient.execute(request).close()
    }

    override fun blindTransferToRingGroup(agentCallId: String, ringGroupName: String, interactionId: String) {
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertBlindTransferToRingGroup(agentCallId,ringGroupName,interactionId))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer").build()
        httpClient.execute(request).close()
    }

    override fun warmTransferToAgent(agentCallId: String, agentId: String) {
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertWarmTransferToAgent(agentCallId,agentId))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer").build()
        httpClient.execute(request).close()
    }

    override fun warmTransferToExternalNumber(agentCallId: String, externalNumber: String) {
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertWarmTransferToExternalNumber(agentCallId, externalNumber))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer").build()
        httpClient.execute(request).close()
    }

    override fun blindTransferToExternalNumber(agentCallId: String, externalNumber: String, interactionId: String) {
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertBlindTransferToExternalNumber(agentCallId, externalNumber,interactionId))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer").build()
        httpClient.execute(request).close()
    }

    override fun cancelTransfer(agentCallId: String) {
        // Builds its body inline with the same call_sid key the converter uses, instead of going
        // through TransferJsonConverter.
        val request = Request.Builder()
                .url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer/abort")
                .post(RequestBody
                        .create(MediaType.get("application/json"),JSONObject().put("call_sid", agentCallId).toString())).build()
        httpClient.execute(request).close()
    }

    override fun addContactToCall(callSid: String) {
        // Posts to the merge subpath, with callSid sent as the body's call_sid.
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertAddContactToCallJson(callSid))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer/merge").build()
        httpClient.execute(request).close()
    }

    override fun blindTransferToAgent(agentCallId: String, agentId: String, interactionId: String) {
        val request = Request.Builder().post(RequestBody.create(MediaType.get("application/json"), jsonConverter.convertBlindTransferToAgent(agentCallId, agentId, interactionId))).url(baseUrlProvider.getBaseUrl() + "callbar/mobile-app/transfer").build()
        httpClient.execute(request).close()
    }


}
