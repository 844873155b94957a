/*
 * Sends analytics to Firebase Analytics. Identifiers and screen resolution become user properties,
 * events are logged with string parameters, and screen changes are logged as view_item events. The
 * Firebase instance is created on first use from the given context.
 */
package com.jalvifen.agent.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.jalvifen.agent.analytics.event.AnalyticsEvent
import com.jalvifen.agent.device.DeviceInformationProvider

class JalvifenAnalyticsService(
    private val context: Context,
    private val deviceInformationProvider: DeviceInformationProvider
) : AnalyticsService {
    private val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    override fun setup() {
        // The resolution comes from the device provider, so setup records it without the caller
        // supplying it.
        setScreenResolution(deviceInformationProvider.screenResolution())
    }

    override fun setUserId(userId: String) {
        firebaseAnalytics.setUserId(userId)
    }

    override fun setAgentId(agentId: String) {
        setUserProperty("agent_id", agentId)
    }

    override fun setAccountId(accountId: String) {
        setUserProperty("account_id", accountId)
    }

    override fun setScreenResolution(resolution: String) {
        setUserProperty("screen_resolution", resolution)
    }

    override fun logEvent(analyticsEvent: AnalyticsEvent) {
        val bundle = Bundle()
        // Every parameter is stored as a string; an event with an empty map is logged with an
        // empty bundle.
        analyticsEvent.params().forEach { (key, value) -> bundle.putString(key, value) }
        firebaseAnalytics.logEvent(analyticsEvent.name(), bundle)
    }

    override fun setCurrentScreen(screen: String) {
        // Screens are recorded as a view_item event with item_category "screen" and the screen as
        // item_name; for example, setCurrentScreen("dialer") logs item_name "dialer".
        val bundle = Bundle()
        bundle.putString("item_category", "screen")
        bundle.putString("item_name", screen)
        firebaseAnalytics.logEvent("view_item", bundle)
    }

    private fun setUserProperty(key: String, value: String) {
        firebaseAnalytics.setUserProperty(key, value)
    }
}
