/*
 * Registers a device token for an agent by posting a JSON body to the agent's devices endpoint
 * under the regional base URL. The standard and polling variants build the same URL and content
 * type, and they differ only in which converter method renders the body from the token and
 * notificationService.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

internal class HttpDeviceService(
		private val baseUrlProvider: BaseURLProvider,
		private val httpExecutor: OkHttpExecutor,
		private val jsonConverter: JsonConverter,
		private val notificationService: String
) : DeviceService {

	override fun register(agentId: String, deviceToken: String) {
		val request = Request.Builder()
				.url("${baseUrlProvider.getBaseUrl()}users/$agentId/devices")
				.post(RequestBody.create(MediaType.get("application/json"),
						jsonConverter.convertToDeviceJson(deviceToken, notificationService))).build()
		// The response body is never read, so it is closed right away to release the connection;
		// any exception from execute propagates to the caller.
		httpExecutor.execute(request).close()
	}

	override fun registerPolling(agentId: String, deviceToken: String) {
		val request = Request.Builder()
				.url("${baseUrlProvider.getBaseUrl()}users/$agentId/devices")
						.post(RequestBody.create(MediaType.get("application/json"),
						jsonConverter.convertToDeviceJsonPolling(deviceToken, notificationService))
				).build()

		httpExecutor.execute(request).close()
	}
}
