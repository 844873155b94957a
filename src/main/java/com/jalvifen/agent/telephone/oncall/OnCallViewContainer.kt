/*
 * Lists the collaborators an on-call screen draws on as read-only properties, so a single object
 * can supply them all.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.context.ContextManager
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.recording.CallRecordingManager
import com.jalvifen.agent.telephone.speaker.SpeakerManager
import com.jalvifen.agent.telephone.transfer.TransferManager

interface OnCallViewContainer {
    val backButton: BackButton
    val onCallContactManager: OnCallContactManager
    val postCallManager: PostCallManager
    val onHoldManager: OnHoldManager
    val featureFlagRepository: FeatureFlagRepository
    val featureFlagManager: FeatureFlagManager
    val speakerManager: SpeakerManager
    /**
     * This is the same TransferManager type that OnCallTransferPresenter takes in its constructor.
     */
    val transferManager: TransferManager
    /**
     * This is the kind of dispatcher OnCallTransferPresenter posts telephone updates to before it
     * touches its view.
     */
    val mainDispatcher: Dispatcher
    val clock: Clock
    /**
     * JalvifenOnCallAgentManager and OnCallTransferPresenter both register listeners with this
     * manager.
     */
    val telephoneManager: TelephoneManager
    val deviceConfigurationProvider: DeviceConfigurationProvider
    /**
     * OnCallTransferPresenter uses this to open either the blind or the warm pre-transfer view.
     */
    val navigator: Navigator
    val contextManager: ContextManager
    val analyticsService: AnalyticsService
    val callRecordingManager: CallRecordingManager
    /**
     * This feeds the agent-to-agent detection in JalvifenOnCallAgentManager.
     */
    val callInformationManager: CallInformationManager
}
