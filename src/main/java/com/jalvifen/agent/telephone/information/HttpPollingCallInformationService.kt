/*
 * Polls the server for the state of one call and, separately, for its transfer state, and pushes
 * each parsed result to registered listeners. Each loop makes a request, parses the body and,
 * where needed, schedules the next attempt through pollingDispatcher after delayInSeconds.
 * Call-information polling ends on an ACCEPTED status, after numberMaxOfRetries repeats, or on
 * stopPolling. Transfer polling ends on a final transfer state or when its flag is cleared. Both
 * loops share the call-information listeners, and stopPolling also stops transfer polling.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.information.json.CallInformationJsonConverter
import com.jalvifen.agent.telephone.information.pollingdispatcher.PollingDispatcher
import com.jalvifen.agent.telephone.transfer.PollingTransferInformationListener
import com.jalvifen.agent.telephone.transfer.PollingTransferInformationService
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

import okhttp3.Request
import okhttp3.Response

internal class HttpPollingCallInformationService(private val httpExecutor: OkHttpExecutor,
												 private val baseUrlProvider: BaseURLProvider,
												 private val callInformationJsonConverter: CallInformationJsonConverter,
												 private val numberMaxOfRetries: Int,
												 private val delayInSeconds: Long = 1,
												 private val pollingDispatcher: PollingDispatcher) : PollingCallInformationService, PollingTransferInformationService {
	private companion object {
		private const val TAG = "CallInformationGateway"
	}

	/**
	 * Kept in a set, so registering the same listener twice still gives it one update per result.
	 */
	private val callInformationListeners = mutableSetOf<PollingCallInformationListener>()
	/**
	 * Holds only one listener, so registering another replaces the previous one.
	 */
	private var transferInformationListener: PollingTransferInformationListener? = null
	/**
	 * Counts every scheduled call-information repeat, whether it came from a failure or from a
	 * non-ACCEPTED status, and only stopPolling resets it. With numberMaxOfRetries = 3, the count
	 * goes 1 and 2 and issues requests, then reaches 3 and stops, giving three requests in total.
	 */
	private var retryCount = 0
	private var isPollingForCallInformation = false
	private var isPollingForTransferInformation = false
	/**
	 * Read by the delayed repeat, so clearing it in stopPolling makes any pending repeat end
	 * instead of issuing a request.
	 */
	private var providerCallId: String? = null


	override fun registerCallInformationListener(pollingCallInformationListener: PollingCallInformationListener) {
		callInformationListeners.add(pollingCallInformationListener)
	}

	override fun unRegisterCallInformationListener(pollingCallInformationListener: PollingCallInformationListener) {
		callInformationListeners.remove(pollingCallInformationListener)
	}

	override fun startCallInformationPolling(providerCallId: String) {
		// Stored before the guard, so a second start while polling updates this field but doesn't
		// begin a second loop; the running loop keeps requesting with the id it was started with.
		this.providerCallId = providerCallId
		if (!isPollingForCallInformation) {
			isPollingForCallInformation = true
			Woodstock.log(TAG, LogLevel.TRACE, "Call Information Polling started for provider call id = $providerCallId")
			makeCallInformationRequest(providerCallId)
		}
	}

	private fun makeCallInformationRequest(providerCallId: String) {

		val request = Request.Builder()
				.url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/calls-info/$providerCallId")
				.build()

		try {
			val response = httpExecutor.execute(request)
			// A failure in execute is logged and retried, while a parse failure is caught inside
			// handleCallInformation and ends the loop without a retry.
			handleCallInformation(response, providerCallId)
		} catch (e: Exception) {
			Woodstock.log(TAG, LogLevel.ERROR, "Call information request failed: $e")
			repeatCallInformationRequest(providerCallId)
		}
	}

	private fun handleCallInformation(response: Response, providerCallId: String) {
		try {
			val callInformation = callInformationJsonConverter.parseCallInformation(response.body()!!.string())
			callInformationListeners.forEach { it.onCallInformationUpdate(callInformation) }

			// ACCEPTED ends the loop; every other status schedules another attempt, bounded by
			// retryCount.
			if (callInformation.callStatus != Call.Status.ACCEPTED) repeatCallInformationRequest(providerCallId)

		} catch (e: Exception) {
			Woodstock.log(TAG, LogLevel.ERROR, "Error parsing call information data: $e")
		}
	}

	private fun repeatCallInformationRequest(providerCallId: String) {
		pollingDispatcher.executeAfterDelay({
			retryCount++
			if (retryCount < numberMaxOfRetries && this@HttpPollingCallInformationService.providerCallId != null) {
				makeCallInformationRequest(providerCallId)
			} else {
				Woodstock.log(TAG, LogLevel.TRACE, "Reached the maximum number of fetch retries")
			}
		}, delayInSeconds)
	}

	override fun stopPolling() {
		// Also stops transfer polling, then resets the retry count and clears the call id so any
		// queued call-information repeat finds null and stops.
		stopTransferInformationPolling()
		retryCount = 0
		providerCallId = null
		isPollingForCallInformation = false
		Woodstock.log(TAG, LogLevel.TRACE, "Call Information Polling stopped")
	}

	override fun registerTransferInformationListener(pollingTransferInformationListener: PollingTransferInformationListener) {
		transferInformationListener = pollingTransferInformationListener
	}

	override fun unRegisterTransferInformationListener() {
		transferInformationListener = null
	}

	/**
	 * No call id is stored for this loop; only isPollingForTransferInformation ends it, and no
	 * retry cap applies.
	 */
	override fun startTransferInformationPolling(providerCallId: String) {
		if (!isPollingForTransferInformation) {
			isPollingForTransferInformation = true
			Woodstock.log(TAG, LogLevel.TRACE, "Transfer Information Polling started")
			makeTransferInformationRequest(providerCallId)
		}
	}

	private fun makeTransferInformationRequest(providerCallId: String) {
		val request = Request.Builder()
				.url("${baseUrlProvider.getBaseUrl()}callbar/mobile-app/calls-info/$providerCallId")
				.build()
		val response = try {
			httpExecutor.rawExecute(request)
		} catch (e: Exception) {
			Woodstock.log(TAG, LogLevel.ERROR, "Transfer information request failed: $e")
			repeatTransferInformationRequest(providerCallId)
			return
		}
		handleTransferInformation(response, providerCallId)
	}

	private fun handleTransferInformation(response: Response, providerCallId: String) {

		// A non-success response is closed before retrying, because its body won't be read.
		if (!response.isSuccessful) {
			Woodstock.log(TAG, LogLevel.TRACE, "Transfer information request failed")
			response.close()
			repeatTransferInformationRequest(providerCallId)
		} else {
			try {
				// The cast throws for any other CallInformation type; the catch logs it and no
				// further request is scheduled.
				val callInformation = callInformationJsonConverter.parseCallInformation(response.body()!!.string()) as NormalCallInformation
				val transferInformation = callInformation.transferInformation

				// The transfer listener is notified, and the next request scheduled, only when
				// both transferInformation and providerAgentCallId are present. Otherwise this
				// loop schedules nothing more, while the flag stays set.
				transferInformation?.run {
					callInformation.providerAgentCallId?.let {
						transferInformationListener?.onTransferInformationUpdate(transferInformation, callInformation.contact, it)

						if (!isFinalState(transferInformation.state)) {
							// Continue polling.
							repeatTransferInformationRequest(providerCallId)
						} else {
							// Final state received, do not continue polling.
							Woodstock.log(TAG, LogLevel.TRACE, "Final state received: ${transferInformation.state}")
						}
					}
				}

				// Call-information listeners receive every successfully parsed result here, even
				// when no transfer information is present.
				callInformationListeners.forEach { it.onCallInformationUpdate(callInformation) }
			} catch (e: Exception) {
				Woodstock.log(TAG, LogLevel.ERROR, "Error parsing call information data for transfer polling: $e")
			}
		}
	}

	private fun repeatTransferInformationRequest(providerCallId: String) {

		pollingDispatcher.executeAfterDelay({
			// Checked when the delay fires, so stopTransferInformationPolling also cancels a
			// request that is already queued.
			if (this@HttpPollingCallInformationService.isPollingForTransferInformation) {
				makeTransferInformationRequest(providerCallId)
			}
		}, delayInSeconds)
	}

	// Only ringing, answered and conference transfers are still in progress.
	private fun isFinalState(state: NormalCallInformation.TransferInformation.State) =
			when (state) {
				// Any state not listed here, including any that might be added to the enum later,
				// counts as final and stops polling.
				NormalCallInformation.TransferInformation.State.RINGING, NormalCallInformation.TransferInformation.State.ANSWERED, NormalCallInformation.TransferInformation.State.CONFERENCE -> false
				else -> true
			}

	override fun stopTransferInformationPolling() {
		// Clears only the transfer flag; call-information polling and all listeners stay as they
		// are.
		isPollingForTransferInformation = false
		Woodstock.log(TAG, LogLevel.TRACE, "Transfer Information Polling stopped")
	}
}
