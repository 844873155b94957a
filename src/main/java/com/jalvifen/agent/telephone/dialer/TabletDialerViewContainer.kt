/*
 * Contract a hosting context implements to hand the tablet dialer dialog its analytics service.
 */
package com.jalvifen.agent.telephone.dialer

import com.jalvifen.agent.analytics.AnalyticsService

interface TabletDialerViewContainer {
    val analyticsService: AnalyticsService
}
