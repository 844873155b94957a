/*
 * Abstract state machine whose value is the asset set built from a whitelabel configuration. load
 * starts building it, and loadAsset returns a single themed asset image or null.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.ui.theme.data.AssetImage
import com.jalvifen.agent.ui.theme.data.ThemeResource
import com.jalvifen.agent.ui.theme.data.WhitelabelAssetsConfiguration
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration

abstract class ThemeAssetManager(
        errorFactory: ErrorFactory,
        currentState: State<WhitelabelAssetsConfiguration>
) : StateMachine<WhitelabelAssetsConfiguration>(errorFactory, currentState) {

    abstract fun load(whitelabelConfiguration: WhitelabelConfiguration)

    abstract fun loadAsset(resource: ThemeResource.ThemeAsset): AssetImage<Any>?
}
