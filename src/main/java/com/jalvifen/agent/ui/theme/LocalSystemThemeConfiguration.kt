/*
 * Contract for reporting whether the device's system theme is dark or light.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.ui.theme.data.LocalThemeSetting

interface LocalSystemThemeConfiguration {

    fun getSystemThemeSetting(): LocalThemeSetting

}
