/*
 * Pairs the light and dark themes parsed from the configuration.
 */
package com.jalvifen.agent.ui.theme.data

data class WhitelabelThemeOptions(
    val light: WhitelabelTheme,
    val dark: WhitelabelTheme
)
