/*
 * Exposes a provider's call as read-only properties, including its status and agent leg id.
 */
package com.jalvifen.agent.telephone

interface ProviderCall {
	val id: String
	val muted: Boolean
	val status: Call.Status
	val agentLegId: String
}
