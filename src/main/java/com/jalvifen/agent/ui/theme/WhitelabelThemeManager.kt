/*
 * Abstract state machine holding a WhitelabelConfiguration. setup prepares it and loadTheme fills
 * its state, while getActualResource looks up a themed resource by key and may return null.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.ui.theme.data.CustomizableResourceKey
import com.jalvifen.agent.ui.theme.data.ThemeResource
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration

abstract class WhitelabelThemeManager(
        errorFactory: ErrorFactory,
        currentState: State<WhitelabelConfiguration>
) : StateMachine<WhitelabelConfiguration>(errorFactory, currentState) {

    abstract fun setup()

    abstract fun loadTheme()

    abstract fun getActualResource(resourceKey: CustomizableResourceKey): ThemeResource?
}
