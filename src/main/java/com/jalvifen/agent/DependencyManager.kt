/*
 * Declares the objects that the app exposes to the rest of its code, as read-only properties
 * grouped by area: authorization and device information, session, permissions, analytics and push
 * handling, feature flags and presence, agents, contacts, countries and SMS conversations, call
 * handling, and UI support such as theming, dispatching and timestamp formatting. Nothing here
 * states how the values are built. An implementation may return one shared instance or build a new
 * object on each read, so callers should not rely on either. Because every member is a `val`,
 * consumers cannot swap a dependency through this interface.
 */
package com.jalvifen.agent

import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.agenttoagent.AgentListSelectionManager
import com.jalvifen.agent.agenttoagent.search.RemoteAgentRecentSearchManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.authorization.AuthorizationManager
import com.jalvifen.agent.authorization.UpdateTokenService
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.contactlist.ContactListManager
import com.jalvifen.agent.contactlist.ContactListSelectionManager
import com.jalvifen.agent.contactlist.search.ContactSearchManager
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationService
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.conversations.ConversationsTokenService
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.country.CountryManager
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.device.DeviceInformationProvider
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.feedback.FeedbackManager
import com.jalvifen.agent.history.remote.CallHistoryRemoteManager
import com.jalvifen.agent.permission.PermissionManager
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationManager
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.context.ContextManager
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdSearchManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.firebase.FirebasePushReceiver
import com.jalvifen.agent.telephone.firebase.PushTokenChangeListener
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.notification.sms.SMSConversationNotificationManager
import com.jalvifen.agent.telephone.notification.voice.AndroidForegroundServiceLauncher
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.proximity.ProximityManager
import com.jalvifen.agent.telephone.recording.CallRecordingManager
import com.jalvifen.agent.telephone.speaker.SpeakerManager
import com.jalvifen.agent.telephone.transfer.TransferManager
import com.jalvifen.agent.transfer.ringgroup.RingGroupManager
import com.jalvifen.agent.ui.theme.ThemeColorsController
import com.jalvifen.agent.ui.theme.WhitelabelThemeManager

/**
 * Suppresses the property-naming inspection for every member of this interface.
 */
@Suppress("PropertyName")
interface DependencyManager {

    /**
     * Values needed before or outside the signed-in flow, including the app's version string and
     * device details.
     */
    val authorizationIntentConverter: AuthorizationIntentConverter
    val whitelabelThemeManager: WhitelabelThemeManager
    val versionName: String
    val deviceInformationProvider: DeviceInformationProvider

    /**
     * Cross-cutting services: session, permissions, analytics, push tokens, the clock and token
     * updates.
     */
    val authorizationManager: AuthorizationManager
    val sessionManager: SessionManager
    val permissionManager: PermissionManager
    val analyticsService: AnalyticsService
    /**
     * A list, so any number of listeners, including none, can receive push-token changes; the
     * order is set by the implementation.
     */
    val pushTokenChangeListeners: List<PushTokenChangeListener>
    /**
     * Also a list, so incoming pushes can go to several receivers, or to none if the list is
     * empty.
     */
    val pushReceivers: List<FirebasePushReceiver>
    val clock: Clock
    val updateTokenService: UpdateTokenService

    /**
     * Feature flags, presence, agents, contacts, countries and SMS conversation support, including
     * caller-ID selection and remote call history.
     */
    val featureFlagManager: FeatureFlagManager
    val featureFlagRepository: FeatureFlagRepository
    val presenceManager: PresenceManager
    val agentManager: AgentManager
    val contactManager: ContactManager
    val countryPersistence: CountryPersistence
    val countryManager: CountryManager
    val regionalConfigurationManager: RegionalConfigurationManager
    val remoteAgentRecentSearchManager: RemoteAgentRecentSearchManager
    val contactListManager: ContactListManager
    val contactSearchManager: ContactSearchManager
    val contactListSelectionManager: ContactListSelectionManager
    val agentListSelectionManager: AgentListSelectionManager
    val remoteAgentManager: RemoteAgentManager
    val feedbackManager: FeedbackManager
    val conversationService: ConversationService
    val conversationsTokenService: ConversationsTokenService
    val smsContactSearchManager: SMSContactSearchManager
    val singleConversationManager: SingleConversationManager
    val conversationListManager: ConversationListManager
    val conversationsManager: ConversationsManager
    val smsConversationNotificationManager: SMSConversationNotificationManager
    val smsOutboundCallerIdManager: SMSOutboundCallerIdManager
    val smsOutboundCallerIdSearchManager: SMSOutboundCallerIdSearchManager
    val callHistoryRemoteManager: CallHistoryRemoteManager

    /**
     * Services for an active call: call state and information, speaker, hold, recording, transfer,
     * proximity, number parsing and the voice caller ID.
     */
    val postCallManager: PostCallManager
    val telephoneManager: TelephoneManager
    val callInformationManager: CallInformationManager
    val contextManager: ContextManager
    val speakerManager: SpeakerManager
    val onCallAgentManager: OnCallAgentManager
    val onCallContactManager: OnCallContactManager
    val onHoldManager: OnHoldManager
    val callRecordingManager: CallRecordingManager
    val transferManager: TransferManager
    val proximityManager: ProximityManager
    val parseNumberService: ParseNumberService
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager
    val notificationForegroundServiceLauncher: AndroidForegroundServiceLauncher

    /**
     * UI-level shared objects; themeColorsController is the same type that the base fragments read
     * through their container.
     */
    val mainDispatcher: Dispatcher
    val themeColorsController: ThemeColorsController

    val conversationTimestampFormatter: ConversationTimestampFormatter

    val ringGroupManager: RingGroupManager
}
