/*
 * Callback through which changes to a ProviderCall are delivered to the implementer.
 */
package com.jalvifen.agent.telephone

interface ProviderCallListener {

	fun onCallUpdate(call: ProviderCall)
}
