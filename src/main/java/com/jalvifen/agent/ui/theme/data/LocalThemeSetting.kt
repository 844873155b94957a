/*
 * Names the two local theme modes, light and dark.
 */
package com.jalvifen.agent.ui.theme.data

enum class LocalThemeSetting {
    LIGHT, DARK
}
