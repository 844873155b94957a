/*
 * Supplies the push token as a string, returned synchronously by a single call.
 */
package com.jalvifen.agent.telephone

interface PushService {
	fun getPushToken(): String
}
