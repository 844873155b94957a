/*
 * Presenter for the tablet dialer dialog whose only behaviour is logging a DialerOpenCallEvent
 * through the injected analytics service.
 */
package com.jalvifen.agent.telephone.dialer

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.DialerOpenCallEvent

class TabletDialerDialogPresenter(private val analyticsService: AnalyticsService) :
    BasePresenter<TabletDialerDialogView>() {

    fun trackDialOpen() {
        analyticsService.logEvent(DialerOpenCallEvent())
    }

}
