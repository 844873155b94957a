/*
 * Declares the shared services a dialer view expects its host to expose as read-only properties:
 * navigation, main-thread dispatching, call control, country and caller id lookups, feature flags,
 * post-call handling and device configuration. Implementers decide how each one is built, and the
 * interface only fixes their names and types.
 */
package com.jalvifen.agent.telephone.dialer

import com.jalvifen.agent.country.CountryManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager

interface DialerViewContainer {
    val navigator: Navigator
    val mainDispatcher: Dispatcher
    val featureFlagManager: FeatureFlagManager
    val featureFlagRepository: FeatureFlagRepository
    val telephoneManager: TelephoneManager
    val countryManager: CountryManager
    val postCallManager: PostCallManager
    val deviceConfigurationProvider: DeviceConfigurationProvider
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager
}
