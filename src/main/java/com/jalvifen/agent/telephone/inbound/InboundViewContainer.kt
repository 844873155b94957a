/*
 * Bundles the dependencies that an inbound-call view reads, so one object can supply them
 * together: the navigator, the main dispatcher, the telephone manager, the call information,
 * on-call contact, transfer and context managers, and both the feature flag repository and
 * manager. It only declares read-only properties; an implementing class decides where each one
 * comes from.
 */
package com.jalvifen.agent.telephone.inbound

import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.context.ContextManager
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.transfer.TransferManager

interface InboundViewContainer {

    val navigator : Navigator

    val mainDispatcher : Dispatcher

    val telephoneManager : TelephoneManager

    val callInformationManager : CallInformationManager

    val onCallContactManager : OnCallContactManager

    val transferManager: TransferManager

    val contextManager: ContextManager

    val featureFlagRepository : FeatureFlagRepository

    val featureFlagManager : FeatureFlagManager
}
