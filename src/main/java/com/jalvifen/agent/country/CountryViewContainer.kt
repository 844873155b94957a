/*
 * Gathers what a country screen needs: the country manager, navigator, device configuration
 * provider and main dispatcher.
 */
package com.jalvifen.agent.country

import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

internal interface CountryViewContainer {

    val countryManager: CountryManager

    val navigator: Navigator

    val deviceConfigurationProvider: DeviceConfigurationProvider

    val mainDispatcher: Dispatcher
}
