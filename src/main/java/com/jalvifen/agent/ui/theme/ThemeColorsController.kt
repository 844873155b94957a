package com.jalvifen.agent.ui.theme

import android.view.View
import android.view.ViewGroup
import androidx.core.view.forEach

class ThemeColorsController(private val themeResourcesMapper: ThemeResourcesMapper) {

    /**
     * Get a view tree and check if it has colors that need to be customized according to
     * whitelabel settings.
     *
     * @param view original view to be customized
     * */
    fun applyWhitelabelTheme(view: View) {
        // Children are customized before their parent, so the walk is depth-first.
        if (view is ViewGroup && view.childCount != 0) {
            view.forEach {
                applyWhitelabelTheme(it)
            }
        }
        // The Boolean result is not used here.
        themeResourcesMapper.customizeView(view)
    }

    /**
     * Get the default color and check if it has a new correspondent color defined
     * on the whitelabel.
     *
     * @param colorValue original default color
     * @return Int new color corresponding to original one on the whitelabel
     * */
    fun getActualColorValue(colorValue: Int): Int? {
        // Null means the whitelabel defines no replacement for this color.
        return themeResourcesMapper.getActualColorValue(colorValue)
    }
}
