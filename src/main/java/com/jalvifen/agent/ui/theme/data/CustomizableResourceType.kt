/*
 * Names the three kinds of customizable resource: color, asset and text.
 */
package com.jalvifen.agent.ui.theme.data

enum class CustomizableResourceType {
    COLOR,
    ASSET,
    TEXT
}
