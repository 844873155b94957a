/*
 * Thrown by HttpLookerAnalyticsService when registering a call fails for any reason.
 */
package com.jalvifen.agent.analytics

class LookerRegisterException : Exception()
