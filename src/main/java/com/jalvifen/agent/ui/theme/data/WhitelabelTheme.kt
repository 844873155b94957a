/*
 * One theme's colors from both color groups, plus its named assets.
 */
package com.jalvifen.agent.ui.theme.data

data class WhitelabelTheme(
    val colors: List<ThemeResource.ThemeColor>,
    val assets: List<ThemeResource.ThemeAsset>
)
