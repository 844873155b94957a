/*
 * Turns a whitelabel JSON document into a WhitelabelConfiguration holding the assets base URL,
 * light and dark themes, and a list of text entries. parseConfiguration walks the root object and
 * hands each theme object to parseTheme, which calls parseColors once for the primary group and
 * once for the midnight group. Any JSONException raised along the way, such as one for a missing
 * key, is logged and rethrown as ServiceException.
 */
package com.jalvifen.agent.ui.theme.data

import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock
import org.json.JSONException
import org.json.JSONObject

class WhitelabelJsonObjectConverter : WhitelabelJsonConverter {

    @Throws(ServiceException::class)
    override fun parseConfiguration(json: String): WhitelabelConfiguration {
        try {
            with(JSONObject(json)) root@{
                val assetsBaseUrl = getString("assets_base_url")

                with(getJSONObject("themes")) {
                    val light = with(getJSONObject("light")) {
                        parseTheme(this)
                    }
                    val dark = with(getJSONObject("dark")) {
                        parseTheme(this)
                    }

                    val themeText = mutableListOf<ThemeResource.ThemeText>()
                    // Text is read from the root object through the root label, not from themes,
                    // so in the JSON it sits beside themes.
                    with(this@root.getJSONObject("text")) {
                        keys().forEach {
                            themeText.add(
                                ThemeResource.ThemeText(it, getString(it))
                            )
                        }
                    }

                    val options = WhitelabelThemeOptions(light, dark)
                    val texts = WhitelabelTextOptions(themeText)

                    return WhitelabelConfiguration(assetsBaseUrl, options, texts)
                }
            }
        } catch (exception: JSONException) {
            Woodstock.log(TAG, Logger.LogLevel.ERROR, "Parsing configuration exception: $exception")
            throw ServiceException(exception)
        }
    }

    /**
     * Expects both a colors and an assets object inside the theme; primary colors come before
     * midnight colors in the result.
     */
    private fun parseTheme(themeJson: JSONObject): WhitelabelTheme {
        with(themeJson.getJSONObject("colors")) {
            val primaryColors = parseColors(this, "primary")
            val midnightColors = parseColors(this, "midnight")
            val assets = mutableListOf<ThemeResource.ThemeAsset>()
            with(themeJson.getJSONObject("assets")) {
                keys().forEach {
                    assets.add(ThemeResource.ThemeAsset(it, getString(it)))
                }
            }
            return WhitelabelTheme(primaryColors + midnightColors, assets)
        }
    }

    private fun parseColors(colorsJson: JSONObject, key: String)
            : List<ThemeResource.ThemeColor> {
        with(colorsJson.getJSONObject(key)) {
            val colors = mutableListOf<ThemeResource.ThemeColor>()
            keys().forEach {
                // Prefixes the entry name with the group key, so entry 500 under primary becomes
                // primary500, keeping names distinct across the two groups.
                val themeColor =
                    ThemeResource.ThemeColor(key + it, getString(it))
                colors.add(themeColor)
            }
            return colors
        }
    }

    private companion object {
        const val TAG = "WhitelabelConverter"
    }
}
