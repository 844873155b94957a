/*
 * Loads a whitelabel configuration, hands it to the asset manager, and mirrors that manager's
 * state into this state machine, so this manager only reaches LOADED when the asset manager does.
 * loadTheme starts the work and the listener registered in setup finishes it, so setup must run
 * before loadTheme or the LOADED and ERROR updates are never seen here. getActualResource then
 * reads the loaded configuration, choosing the light or dark theme from the local system setting.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import com.jalvifen.agent.ui.theme.data.CustomizableResourceType
import com.jalvifen.agent.ui.theme.data.LocalThemeSetting
import com.jalvifen.agent.ui.theme.data.ThemeResource
import com.jalvifen.agent.ui.theme.data.WhitelabelAssetsConfiguration
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenWhitelabelThemeManager(
        private val localSystemThemeConfiguration: LocalSystemThemeConfiguration,
        private val themeAssetManager: ThemeAssetManager,
        private val whitelabelThemeService: WhitelabelThemeService,
        private val dispatcher: Dispatcher,
        errorFactory: ErrorFactory,
        currentState: State<WhitelabelConfiguration> =
                State(name = State.Name.IDLE)
) : WhitelabelThemeManager(errorFactory, currentState) {

    /**
     * Updates are re-dispatched through the dispatcher; states other than ERROR and LOADED are
     * ignored, so this manager stays in LOADING while assets load.
     */
    override fun setup() {
        themeAssetManager.registerListener(object : StateListener<WhitelabelAssetsConfiguration> {
            override fun onStateUpdate(state: State<WhitelabelAssetsConfiguration>) {
                dispatcher.dispatch {
                    when (state.name) {
                        State.Name.ERROR -> {
                            moveToError(state.error!!)
                            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Whitelabel loaded with error.")
                        }
                        State.Name.LOADED -> {
                            // The configuration inside the asset state becomes this manager's
                            // value, which getActualResource reads.
                            moveToLoaded(state.value!!.whitelabelConfiguration)
                            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Whitelabel load finished.")
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    /**
     * load only starts asset loading, so the success log does not mean LOADED; that state comes
     * later through the setup listener. The second block receives the failure as it and moves to
     * ERROR.
     */
    override fun loadTheme() {
        dispatcher.dispatch(
                {
                    Woodstock.log(TAG, Logger.LogLevel.TRACE, "Whitelabel load started.")
                    moveToLoading()
                    val whitelabelConfig = whitelabelThemeService.getWhitelabelConfiguration()
                    themeAssetManager.load(whitelabelConfig)
                    Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded whitelabel $whitelabelConfig")
                },
                {
                    Woodstock.log(TAG, Logger.LogLevel.ERROR, "Failed to load whitelabel")
                    Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
                    moveToError(it, null)
                }
        )
    }

    override fun getActualResource(resourceKey: CustomizableResourceKey): ThemeResource? {
        if (currentState.value == null) {
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Trying to fetch $resourceKey but no value was found")
            return null
        }

        // Any setting other than LIGHT, not only DARK, falls through to the dark theme.
        val currentTheme = if (localSystemThemeConfiguration.getSystemThemeSetting() == LocalThemeSetting.LIGHT) {
            currentState.value!!.themes.light
        } else {
            currentState.value!!.themes.dark
        }

        val resourcesList = when (resourceKey.type) {
            CustomizableResourceType.COLOR -> currentTheme.colors
            CustomizableResourceType.ASSET -> currentTheme.assets
            // Text resources do not depend on light or dark mode.
            CustomizableResourceType.TEXT -> currentState.value!!.text.values
        }

        // The first resource whose id matches wins, so duplicate ids resolve to the earliest one;
        // no match gives null.
        return resourcesList.toList().find {
            it.id == resourceKey.id
        }
    }

    companion object {
        const val TAG = "WhitelabelThemeManager"
    }
}
