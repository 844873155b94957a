package com.jalvifen.agent.ui

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.ui.theme.ThemeColorsController

interface BaseFragmentContainer {

    fun getAnalyticsService(): AnalyticsService

    /**
     * This may return null, so callers must handle a missing theme controller.
     */
    fun getThemeColorsController(): ThemeColorsController?
}
