/*
 * Turns a theme color into an Int value and finds the customizable resource key for a resource id
 * or text value. Each lookup may return null.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import com.jalvifen.agent.ui.theme.data.ThemeResource

interface ThemeResourcesMapperRepository {
    fun getColorValue(actualColor: ThemeResource.ThemeColor): Int?
    fun getCustomizableResourceKeyByValue(resId: Int?): CustomizableResourceKey?
    fun getCustomizableResourceKeyByValue(textValue: String?): CustomizableResourceKey?
}
