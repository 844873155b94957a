/*
 * Exposes the analytics service and theme colors controller that a host of fragments has to
 * provide.
 */
package com.jalvifen.agent.ui

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.ui.theme.ThemeColorsController

interface BaseFragmentContainer {

    val analyticsService: AnalyticsService

    val themeColorsController: ThemeColorsController
}
