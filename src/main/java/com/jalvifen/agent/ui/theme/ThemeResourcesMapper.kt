/*
 * Maps default colors, resource ids and text values to whitelabel replacements and restyles a
 * view; the lookups accept and return nulls.
 */
package com.jalvifen.agent.ui.theme

import android.view.View

import com.jalvifen.agent.ui.theme.data.ThemeResource

interface ThemeResourcesMapper {
    fun getActualColorValue(colorValue: Int?): Int?
    fun getActualResourceValue(resId: Int?): ThemeResource?
    fun getActualResourceValue(textValue: String?): ThemeResource?
    fun customizeView(view: View): Boolean
}
