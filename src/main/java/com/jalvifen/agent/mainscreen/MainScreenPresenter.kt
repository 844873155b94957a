package com.jalvifen.agent.mainscreen

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.ActivityCallEvent
import com.jalvifen.agent.permission.PermissionManager

internal class MainScreenPresenter(
    private val analyticsService: AnalyticsService,
    private val permissionManager: PermissionManager
) : BasePresenter<MainScreenView>() {

    /**
     * Asks for the microphone while it is missing and the user has not refused it for good.
     */
    override fun addListener(view: MainScreenView) {
        super.addListener(view)
        if (permissionManager.shouldRequestPermissions()) {
            view.showMicrophonePermissionRequest()
        }
    }

    fun setUserDeniedPermissions(userDeniedPermissions: Boolean) {
        permissionManager.setUserDeniedPermissions(userDeniedPermissions)
    }

    fun shouldChangeTabScreen(selectedTab: Int, targetScreen: MainScreenTab?): Boolean =
        targetScreen != null && targetScreen.tabId != selectedTab

    /**
     * A target screen, when given, wins over the tab selected so far.
     */
    fun getSelectedTab(selectedTab: Int, targetScreen: MainScreenTab?): Int =
        targetScreen?.tabId ?: selectedTab

    fun trackOpenHistoryActivity() {
        analyticsService.logEvent(ActivityCallEvent())
    }
}
