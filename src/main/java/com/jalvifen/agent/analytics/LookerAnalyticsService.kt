/*
 * Contract for registering a call with the backend, given its callSid.
 */
package com.jalvifen.agent.analytics

interface LookerAnalyticsService {

    fun registerCall(callSid: String)
}
