/*
 * Holds the table from concrete resource values to customizable theme keys, and parses themed hex
 * colors into color ints. Lookups are plain map reads keyed by an int or a string. The table is
 * built lazily on first access by resolving colors and strings through the context, so those
 * entries reflect that context's configuration at first use.
 */
package com.jalvifen.agent.ui.theme

import android.content.Context
import android.graphics.Color

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.jalvifen.agent.R
import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import com.jalvifen.agent.ui.theme.data.CustomizableResourceType
import com.jalvifen.agent.ui.theme.data.ThemeResource
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenThemeResourcesMapperRepository(
    private val context: Context
) : ThemeResourcesMapperRepository {

    companion object {
        const val TAG = "ThemeResourcesMapperRepository"
    }

    /**
     * Keys mix resolved color ints, raw drawable ids and resolved strings, which is why the map is
     * keyed by Any?. Several icons share the primary600 key and so take that themed color. With
     * mapOf, if two entries produce equal keys, such as two colors resolving to the same int, the
     * later entry wins.
     */
    private val customizableResources: Map<Any?, CustomizableResourceKey> by lazy {
        mapOf(
            getColor(R.color.primary200) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "primary200"),
            getColor(R.color.primary300) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "primary300"),
            getColor(R.color.primary400) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "primary400"),
            getColor(R.color.primary500) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "primary500"),
            getColor(R.color.primary600) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            getColor(R.color.primary700) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "primary700"),
            getColor(R.color.midnight800) to
                CustomizableResourceKey(CustomizableResourceType.COLOR, "midnight800"),
            R.drawable.ic_done to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            R.drawable.jalvifen_logo to CustomizableResourceKey(CustomizableResourceType.ASSET, "logo"),
            R.drawable.ic_phone_callback to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            R.drawable.ic_person_add to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            R.drawable.ic_avatar_notification to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            R.drawable.ic_chevron_right to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            R.drawable.ic_add_circle_outline to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            R.drawable.ic_dialer_outbound_dropdown to CustomizableResourceKey(CustomizableResourceType.COLOR, "primary600"),
            getText(R.string.fragment_whitelist_title) to CustomizableResourceKey(
                CustomizableResourceType.TEXT,
                "whitelist_contact_support_message"
            )
        )
    }

    /**
     * A null or unmapped value returns null. Keys are compared by equals, so an Int argument can
     * match both color-int and drawable-id entries.
     */
    override fun getCustomizableResourceKeyByValue(resId: Int?): CustomizableResourceKey? =
        customizableResources[resId]

    /**
     * Matches only string keys, compared by exact content.
     */
    override fun getCustomizableResourceKeyByValue(textValue: String?): CustomizableResourceKey? =
        customizableResources[textValue]

    override fun getColorValue(actualColor: ThemeResource.ThemeColor): Int? =
        try {
            // parseColor accepts forms such as #RRGGBB, with alpha defaulting to opaque, or
            // #AARRGGBB. For example, #1A73E8 gives 0xFF1A73E8. An unparseable hex is logged and
            // returned as null, so callers keep the original color.
            Color.parseColor(actualColor.hex)
        } catch (iae: IllegalArgumentException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Invalid color to be parsed: ${actualColor.hex}")
            null
        }

    private fun getColor(@ColorRes resId: Int) = context.getColor(resId)

    private fun getText(@StringRes resId: Int) = context.getString(resId)
}
