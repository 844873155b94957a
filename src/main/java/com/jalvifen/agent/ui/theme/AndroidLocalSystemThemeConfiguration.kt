/*
 * Maps the current Android UI mode to a LIGHT or DARK local theme setting. It implements
 * LocalSystemThemeConfiguration.
 */
package com.jalvifen.agent.ui.theme

import android.content.Context
import android.content.res.Configuration
import com.jalvifen.agent.ui.theme.data.LocalThemeSetting

class AndroidLocalSystemThemeConfiguration(private val context: Context) : LocalSystemThemeConfiguration {

    override fun getSystemThemeSetting(): LocalThemeSetting {
        // Masking keeps only the night bits, so both "night no" and "undefined" fall through to
        // LIGHT.
        val currentNightMode = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        return if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) LocalThemeSetting.DARK else LocalThemeSetting.LIGHT
    }

}
