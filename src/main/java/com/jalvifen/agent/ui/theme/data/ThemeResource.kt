/*
 * Models one themed value by its id, as a color hex string, an asset URL or a text. Because the
 * class is sealed, a when over these three cases is exhaustive.
 */
package com.jalvifen.agent.ui.theme.data

sealed class ThemeResource(open val id: String) {
    data class ThemeColor(override val id: String, val hex: String) :
        ThemeResource(id)

    data class ThemeAsset(override val id: String, val url: String) : ThemeResource(id)

    data class ThemeText(override val id: String, val text: String) :
        ThemeResource(id)
}
