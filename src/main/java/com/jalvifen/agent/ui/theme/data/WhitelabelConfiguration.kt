/*
 * Holds the parsed white-label setup: the asset base URL, theme options and text options.
 */
package com.jalvifen.agent.ui.theme.data

data class WhitelabelConfiguration(
    val assetsBaseUrl: String,
    val themes: WhitelabelThemeOptions,
    val text: WhitelabelTextOptions
)
