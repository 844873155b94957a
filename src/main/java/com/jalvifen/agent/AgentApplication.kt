/*
 * Builds and holds the app's object graph as a process-wide DependencyManager, plus the
 * WorkManager configuration. Every service, persistence and manager is a lazy property, created on
 * first read and then shared, so most managers are handed the same executors, converters, stores
 * and clock. onCreate first installs the log configuration listener, Firebase, the RxJava error
 * handler and the process lifecycle observer. It then runs setup(), whose fixed sequence of setup
 * calls is what first builds most of the graph, and finally attaches the notification views to
 * their presenters. Components outside this class reach the graph through the overridden
 * DependencyManager properties.
 */
package com.jalvifen.agent

import android.app.Application
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.os.Vibrator

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.WorkManager

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.account.JalvifenAgentManager
import com.jalvifen.agent.account.UserStatusService
import com.jalvifen.agent.account.http.AgentJsonObjectConverter
import com.jalvifen.agent.account.http.HttpAgentService
import com.jalvifen.agent.account.http.HttpUserStatusService
import com.jalvifen.agent.agenttoagent.AgentListSelectionManager
import com.jalvifen.agent.agenttoagent.JalvifenAgentListSelectionManager
import com.jalvifen.agent.agenttoagent.search.RemoteAgentRecentSearchManager
import com.jalvifen.agent.agenttoagent.search.SQLiteRemoteAgentSearchPersistence
import com.jalvifen.agent.agenttoagent.search.JalvifenRemoteAgentRecentSearchManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.HttpLookerAnalyticsService
import com.jalvifen.agent.analytics.JalvifenAnalyticsService
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.authorization.AuthorizationManager
import com.jalvifen.agent.authorization.AuthorizationPersistence
import com.jalvifen.agent.authorization.ClientAssertionParameters
import com.jalvifen.agent.authorization.CreateTokenService
import com.jalvifen.agent.authorization.JwtBearerAssertionParameters
import com.jalvifen.agent.authorization.JwtProvider
import com.jalvifen.agent.authorization.OAuthCredentials
import com.jalvifen.agent.authorization.SignedJwtProvider
import com.jalvifen.agent.authorization.JalvifenAuthorizationManager
import com.jalvifen.agent.authorization.JalvifenOAuthClientCredentialsProvider
import com.jalvifen.agent.authorization.UpdateTokenService
import com.jalvifen.agent.authorization.http.AuthorizationInterceptor
import com.jalvifen.agent.authorization.http.AuthorizationJsonObjectConverter
import com.jalvifen.agent.authorization.http.HttpTokenService
import com.jalvifen.agent.authorization.http.UserAgentInterceptor
import com.jalvifen.agent.authorization.openid.OpenIdAuthorizationIntentConverter
import com.jalvifen.agent.authorization.openid.OpenIdTokenService
import com.jalvifen.agent.authorization.preferences.SharedPreferencesAuthorizationPersistence
import com.jalvifen.agent.authorization.scheduler.RefreshTokenTaskScheduler
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.clock.SystemClock
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.contact.JalvifenContactManager
import com.jalvifen.agent.contact.http.ContactJsonObjectConverter
import com.jalvifen.agent.contact.http.HttpContactService
import com.jalvifen.agent.contactlist.ContactListManager
import com.jalvifen.agent.contactlist.ContactListSelectionManager
import com.jalvifen.agent.contactlist.JalvifenContactListManager
import com.jalvifen.agent.contactlist.JalvifenContactListSelectionManager
import com.jalvifen.agent.contactlist.search.ContactSearchManager
import com.jalvifen.agent.contactlist.search.SQLiteContactSearchPersistence
import com.jalvifen.agent.contactlist.search.JalvifenContactSearchManager
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationTimestampFormatter
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.conversations.ConversationsTokenService
import com.jalvifen.agent.conversations.InteractionService
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.conversations.JalvifenConversationListManager
import com.jalvifen.agent.conversations.JalvifenConversationTimestampFormatter
import com.jalvifen.agent.conversations.JalvifenConversationsManager
import com.jalvifen.agent.conversations.JalvifenSMSContactSearchManager
import com.jalvifen.agent.conversations.JalvifenSingleConversationManager
import com.jalvifen.agent.conversations.TwilioConversationService
import com.jalvifen.agent.conversations.http.HttpConversationsTokenService
import com.jalvifen.agent.conversations.http.HttpInteractionService
import com.jalvifen.agent.conversations.http.InteractionJsonConverter
import com.jalvifen.agent.conversations.http.InteractionJsonObjectConverter
import com.jalvifen.agent.conversations.onconversation.SingleMessageConverter
import com.jalvifen.agent.conversations.onconversation.SingleMessageObjectConverter
import com.jalvifen.agent.country.CountryManager
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.JalvifenCountryManager
import com.jalvifen.agent.country.resources.ResourcesCountryPersistence
import com.jalvifen.agent.country.resources.SharedPreferencesSelectedCountryISO2CodePersistence
import com.jalvifen.agent.device.AndroidDeviceInformationProvider
import com.jalvifen.agent.device.DeviceInformationProvider
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.featureflag.JalvifenFeatureFlagManager
import com.jalvifen.agent.featureflag.JalvifenFeatureFlagRepository
import com.jalvifen.agent.featureflag.http.FeatureFlagJsonObjectConverter
import com.jalvifen.agent.featureflag.http.HttpFeatureFlagService
import com.jalvifen.agent.feedback.FeedbackManager
import com.jalvifen.agent.feedback.HttpFeedbackService
import com.jalvifen.agent.feedback.JalvifenFeedbackManager
import com.jalvifen.agent.heartbeat.HeartbeatManager
import com.jalvifen.agent.heartbeat.JalvifenHeartbeatManager
import com.jalvifen.agent.heartbeat.http.HttpHeartbeatService
import com.jalvifen.agent.history.remote.CallHistoryRemoteJsonObjectConverter
import com.jalvifen.agent.history.remote.CallHistoryRemoteManager
import com.jalvifen.agent.history.remote.CallHistoryRemoteService
import com.jalvifen.agent.history.remote.JalvifenCallHistoryRemoteManager
import com.jalvifen.agent.history.remote.http.CallHistoryFilterQueryParameterConverter
import com.jalvifen.agent.history.remote.http.HttpCallHistoryRemoteService
import com.jalvifen.agent.history.remote.local.CallHistoryFilterJsonSerializer
import com.jalvifen.agent.history.remote.local.SharedPreferencesCallHistoryFilterPersistence
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonConverter
import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.logging.AndroidLogger
import com.jalvifen.agent.logging.JalvifenLogExtraDataProvider
import com.jalvifen.agent.permission.AndroidPermissionManager
import com.jalvifen.agent.permission.PermissionManager
import com.jalvifen.agent.permission.PermissionPersistence
import com.jalvifen.agent.permission.SharedPreferencesPermissionPersistence
import com.jalvifen.agent.postcall.HttpPostCallService
import com.jalvifen.agent.postcall.PostCallJsonObjectConverter
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.postcall.JalvifenPostCallManager
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.presence.JalvifenPresenceManager
import com.jalvifen.agent.presence.http.HttpPresenceService
import com.jalvifen.agent.presence.http.PresenceSubscriptionJsonConverter
import com.jalvifen.agent.presence.http.PresenceSubscriptionObjectJsonConverter
import com.jalvifen.agent.presence.http.PresenceUpdateResultJsonConverter
import com.jalvifen.agent.presence.http.PresenceUpdateResultJsonObjectConverter
import com.jalvifen.agent.presence.mqtt.MqttClientFactory
import com.jalvifen.agent.presence.mqtt.MqttRealTimePresenceServiceFactory
import com.jalvifen.agent.presence.mqtt.PahoMqttClientFactory
import com.jalvifen.agent.presence.mqtt.PresenceJsonConverter
import com.jalvifen.agent.presence.mqtt.PresenceJsonObjectConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLObjectProvider
import com.jalvifen.agent.regionalconfiguration.LogConfigurationService
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationListener
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationManager
import com.jalvifen.agent.regionalconfiguration.RegionalConfigurationService
import com.jalvifen.agent.regionalconfiguration.JalvifenRegionalConfigurationManager
import com.jalvifen.agent.regionalconfiguration.http.HttpRegionalConfigurationService
import com.jalvifen.agent.regionalconfiguration.http.RegionalConfigurationJsonObjectConverter
import com.jalvifen.agent.regionalconfiguration.http.RegionalConfigurationUrlObjectProvider
import com.jalvifen.agent.regionalconfiguration.http.RegionalConfigurationUrlProvider
import com.jalvifen.agent.regionalconfiguration.persistence.RegionalConfigurationPersistence
import com.jalvifen.agent.regionalconfiguration.persistence.SharedPreferencesRegionalConfigurationPersistence
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.remote.JalvifenRemoteAgentManager
import com.jalvifen.agent.remote.http.HttpRemoteAgentService
import com.jalvifen.agent.remote.http.RemoteAgentJsonObjectConverter
import com.jalvifen.agent.rxjava.RxJavaDispatcherFactory
import com.jalvifen.agent.rxjava.RxJavaErrorHandler
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.session.JalvifenSessionManager
import com.jalvifen.agent.sqlite.AgentSQLiteOpenHelper
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.DispatcherFactory
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.taskscheduler.TaskScheduler
import com.jalvifen.agent.telephone.PushService
import com.jalvifen.agent.telephone.JalvifenTelephoneManager
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.VoiceTokenService
import com.jalvifen.agent.telephone.context.ContextManager
import com.jalvifen.agent.telephone.context.JalvifenContextManager
import com.jalvifen.agent.telephone.context.http.ContextJsonObjectConverter
import com.jalvifen.agent.telephone.context.http.HttpContextService
import com.jalvifen.agent.telephone.dialer.LibPhoneNumberParseNumberService
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.http.HttpOutboundCallerIdService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.http.OutboundCallerIdJsonObjectConverter
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdPersistence
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdSearchManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SharedPreferencesSMSOutboundCallerIdPersistence
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.JalvifenSMSOutboundCallerIdManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.JalvifenSMSOutboundCallerIdSearchManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.JalvifenVoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.firebase.FirebasePushReceiver
import com.jalvifen.agent.telephone.firebase.FirebasePushService
import com.jalvifen.agent.telephone.firebase.FirebasePushTokenChangeService
import com.jalvifen.agent.telephone.firebase.PushTokenChangeListener
import com.jalvifen.agent.telephone.hold.HttpOnHoldService
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.hold.JalvifenOnHoldManager
import com.jalvifen.agent.telephone.http.HttpVoiceTokenService
import com.jalvifen.agent.telephone.inbound.InboundManager
import com.jalvifen.agent.telephone.inbound.JalvifenInboundManager
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.HttpDeviceService
import com.jalvifen.agent.telephone.information.HttpPollingCallInformationService
import com.jalvifen.agent.telephone.information.PushCallInformationService
import com.jalvifen.agent.telephone.information.JalvifenCallInformationManager
import com.jalvifen.agent.telephone.information.json.CallInformationJsonObjectConverter
import com.jalvifen.agent.telephone.information.json.SMSInformationJsonObjectConverter
import com.jalvifen.agent.telephone.information.pollingdispatcher.PollingDispatcher
import com.jalvifen.agent.telephone.information.pollingdispatcher.PollingDispatcherObject
import com.jalvifen.agent.telephone.notification.sms.AndroidSMSNotificationView
import com.jalvifen.agent.telephone.notification.sms.PushSMSConversationInformationService
import com.jalvifen.agent.telephone.notification.sms.SMSConversationNotificationManager
import com.jalvifen.agent.telephone.notification.sms.SMSNotificationPresenter
import com.jalvifen.agent.telephone.notification.sms.JalvifenAppStatusProvider
import com.jalvifen.agent.telephone.notification.sms.JalvifenSMSConversationNotificationManager
import com.jalvifen.agent.telephone.notification.voice.AndroidForegroundServiceLauncher
import com.jalvifen.agent.telephone.notification.voice.AndroidVoiceNotificationView
import com.jalvifen.agent.telephone.notification.voice.JalvifenForegroundServiceLauncher
import com.jalvifen.agent.telephone.notification.voice.JalvifenVoiceNotificationViewModelUpdater
import com.jalvifen.agent.telephone.notification.voice.NotificationForegroundService
import com.jalvifen.agent.telephone.notification.voice.VoiceNotificationPresenter
import com.jalvifen.agent.telephone.notification.voice.VoiceNotificationViewModelUpdater
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.oncall.JalvifenOnCallAgentManager
import com.jalvifen.agent.telephone.oncall.JalvifenOnCallContactManager
import com.jalvifen.agent.telephone.outbound.OutboundManager
import com.jalvifen.agent.telephone.outbound.JalvifenOutboundManager
import com.jalvifen.agent.telephone.proximity.PowerManagerProximityService
import com.jalvifen.agent.telephone.proximity.ProximityManager
import com.jalvifen.agent.telephone.proximity.JalvifenProximityManager
import com.jalvifen.agent.telephone.recording.CallRecordingManager
import com.jalvifen.agent.telephone.recording.JalvifenCallRecordingManager
import com.jalvifen.agent.telephone.recording.http.HttpCallRecordingService
import com.jalvifen.agent.telephone.ringtone.AndroidAudioService
import com.jalvifen.agent.telephone.ringtone.AndroidRingtoneService
import com.jalvifen.agent.telephone.ringtone.AndroidVibrationService
import com.jalvifen.agent.telephone.ringtone.RingtoneManager
import com.jalvifen.agent.telephone.ringtone.JalvifenRingtoneManager
import com.jalvifen.agent.telephone.speaker.AndroidSpeakerService
import com.jalvifen.agent.telephone.speaker.SpeakerManager
import com.jalvifen.agent.telephone.speaker.JalvifenSpeakerManager
import com.jalvifen.agent.telephone.transfer.JalvifenTransferManager
import com.jalvifen.agent.telephone.transfer.TransferManager
import com.jalvifen.agent.telephone.transfer.TransferService
import com.jalvifen.agent.telephone.transfer.http.HttpTransferService
import com.jalvifen.agent.telephone.transfer.http.TransferJsonObjectConverter
import com.jalvifen.agent.telephone.twilio.AudioSwitchService
import com.jalvifen.agent.telephone.twilio.TwilioAudioSwitchService
import com.jalvifen.agent.telephone.twilio.TwilioRingObjectConverter
import com.jalvifen.agent.telephone.twilio.TwilioVoiceService
import com.jalvifen.agent.timezone.SystemTimezone
import com.jalvifen.agent.timezone.Timezone
import com.jalvifen.agent.transfer.ringgroup.RingGroupManager
import com.jalvifen.agent.transfer.ringgroup.JalvifenRingGroupManager
import com.jalvifen.agent.transfer.ringgroup.http.HttpRingGroupService
import com.jalvifen.agent.transfer.ringgroup.http.RingGroupJsonObjectConverter
import com.jalvifen.agent.ui.theme.AndroidLocalSystemThemeConfiguration
import com.jalvifen.agent.ui.theme.JalvifenThemeAssetManager
import com.jalvifen.agent.ui.theme.JalvifenThemeResourcesMapper
import com.jalvifen.agent.ui.theme.JalvifenThemeResourcesMapperRepository
import com.jalvifen.agent.ui.theme.JalvifenWhitelabelThemeManager
import com.jalvifen.agent.ui.theme.ThemeAssetManager
import com.jalvifen.agent.ui.theme.ThemeColorsController
import com.jalvifen.agent.ui.theme.WhitelabelThemeManager
import com.jalvifen.agent.ui.theme.WhitelabelThemeService
import com.jalvifen.agent.ui.theme.data.HttpWhitelabelThemeService
import com.jalvifen.agent.ui.theme.data.WhitelabelJsonObjectConverter
import com.jalvifen.agent.ui.theme.data.persistence.AssetsCachePersistence
import com.jalvifen.agent.ui.theme.data.persistence.SharedPreferencesAssetsCachePersistence
import com.jalvifen.agent.ui.theme.data.persistence.JalvifenWhitelabelAssetsInMemory
import com.jalvifen.agent.ui.theme.data.persistence.JalvifenWhitelabelAssetsPersistence
import com.jalvifen.woodstock.Logger
import com.twilio.audioswitch.AudioSwitch

import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import net.openid.appauth.AuthorizationService

import okhttp3.OkHttpClient

/**
 * Each dependency is a Kotlin lazy property in the default synchronized mode, so its first read
 * builds it exactly once even if two threads race, and later reads return the cached object.
 * Because building follows reading, a manager and everything it takes are usually built by its
 * setup() call rather than in declaration order. A lazy whose initializer reaches itself again,
 * directly or through other lazies, recurses on the same thread until the stack overflows, so new
 * wiring must stay acyclic. The class is open and setup is protected open, while the create*
 * factories are private and cannot be overridden.
 */
open class AgentApplication : Application(), DependencyManager, Configuration.Provider {

    /**
     * WorkManager starts on demand with this configuration, the first time that it is asked for.
     */
    override val workManagerConfiguration: Configuration by lazy { Configuration.Builder().build() }

    /**
     * This is assigned only in onCreate and read only by regionalConfigurationManager, as its
     * listener. Being lateinit, a read before that assignment throws
     * UninitializedPropertyAccessException instead of yielding null. Any lazy that reaches
     * regionalConfigurationManager, such as authorizationManager, must therefore not be touched
     * from a field initializer of this class or before the assignment.
     */
    private lateinit var logConfigurationService: RegionalConfigurationListener

    /**
     * Android calls this once per process, on the main thread, before any activity, service or
     * receiver of the app is created. Everything wired here is therefore in place before the UI or
     * a Firebase push handler asks the DependencyManager for it.
     */
    override fun onCreate() {
        super.onCreate()

        // This must stay the first statement after super.onCreate(), because the setup() calls
        // below build regionalConfigurationManager, which reads this field. Building this object
        // also forces the regional persistence, log extra data, logger and base URL provider
        // lazies into existence. Remote logs are sent once 10 of them are waiting.
        logConfigurationService = LogConfigurationService(
            context = this,
            defaultGateway = getString(R.string.setting_log_host),
            remoteLogSendThreshold = 10,
            agentRemoteLogEnabled = true,
            regionalConfigurationPersistence = regionalConfigurationPersistence,
            logExtraDataProvider = logExtraDataProvider,
            androidLogger = androidLogger,
            authorizationProtocol = "https://",
            logsPath = "ios/",
            baseURLProvider = baseUrlProvider
        )

        // Initialize Firebase for push notifications handling
        FirebaseApp.initializeApp(this)

        // In RxJava 2, an error that cannot be delivered goes to this global handler, for example
        // one raised after its stream was disposed. With no handler set, RxJava passes it to the
        // thread's uncaught exception handler, which ends the process. It is installed before
        // setup() so that streams started by any manager's setup are already covered.
        RxJavaPlugins.setErrorHandler(RxJavaErrorHandler())
        // Reading appStatusProvider builds it here, before setup(), so the instance later handed
        // to smsConversationNotificationManager is already observing. ProcessLifecycleOwner
        // reports the app as a whole moving between foreground and background, not single
        // activities. Its addObserver expects the main thread, which onCreate runs on.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appStatusProvider)

        // Runs last so that each manager's setup finds the log listener set, Firebase initialized
        // and the RxJava handler installed. Firebase matters because pushService calls
        // FirebaseMessaging.getInstance, which needs the default FirebaseApp, and pushService is
        // first read during setup through sessionManager.
        setup()
    }

    /**
     * Each call reads a lazy, so this list also decides when most objects are built. A manager's
     * setup can only count on managers whose setup already ran. For example, analyticsService is
     * built with the first line, because authorizationManager takes it, but its own setup runs
     * only after many managers that hold it. An override that does not call super also skips
     * registerNotificationListeners.
     */
    protected open fun setup() {
        // Building authorizationManager pulls in regionalConfigurationManager, which reads
        // logConfigurationService. It also pulls in the three regional credentials,
        // authorizationPersistence, createTokenService, analyticsService, the clock and the
        // dispatcher factory.
        authorizationManager.setup()
        whitelabelThemeManager.setup()
        // By this point authorizationManager and whitelabelThemeManager are built and set up, and
        // sessionManager takes both. Building it also builds voiceService, pushService,
        // voiceTokenService, the user status service, updateTokenService and the WorkManager
        // refresh scheduler.
        sessionManager.setup()
        // Building featureFlagManager creates the one featureFlagRepository instance that inbound,
        // call information, contact list, conversations and transfer managers later receive.
        featureFlagManager.setup()
        // Presence hears each session update before the agent manager, which loads the agent on
        // one: so a session's teardown always comes before the subscribe of the agent it loads.
        presenceManager.setup()
        // agentManager is already built by the presence manager on the line before, which takes
        // it. This call only runs agentManager's setup.
        agentManager.setup()
        countryManager.setup()
        // Building postCallManager also builds telephoneManager, with inboundManager and
        // outboundManager under it, as well as onCallContactManager and callInformationManager,
        // which telephone and on-call contact need. All of these exist before their own setup
        // calls below run.
        postCallManager.setup()
        inboundManager.setup()
        outboundManager.setup()
        // telephoneManager is set up only after inboundManager and outboundManager, the two
        // managers it was built from.
        telephoneManager.setup()
        callInformationManager.setup()
        onCallContactManager.setup()
        onCallAgentManager.setup()
        contextManager.setup()
        ringtoneManager.setup()
        onHoldManager.setup()
        speakerManager.setup()
        proximityManager.setup()
        // analyticsService has been held by managers since authorizationManager was built, but its
        // own setup runs only now.
        analyticsService.setup()
        voiceOutboundCallerIdManager.setup()
        // Building the SMS caller id manager also builds conversationsManager, which it takes,
        // along with conversationService and conversationsTokenService. conversationsManager's own
        // setup comes later in this list.
        smsOutboundCallerIdManager.setup()
        contactListManager.setup()
        contactSearchManager.setup()
        heartbeatManager.setup()
        callRecordingManager.setup()
        transferManager.setup()
        // remoteAgentRecentSearchManager shares agentSQLiteOpenHelper with contactSearchManager,
        // which is set up a few lines above.
        remoteAgentRecentSearchManager.setup()
        callHistoryRemoteManager.setup()
        conversationsManager.setup()
        conversationListManager.setup()
        singleConversationManager.setup()
        // This runs last because smsConversationNotificationManager takes presenceManager,
        // singleConversationManager and conversationListManager, and all three have been set up by
        // now.
        smsConversationNotificationManager.setup()

        // Placed after every setup, so the presenters are built over managers that are already set
        // up. feedbackManager, ringGroupManager, remoteAgentManager, contactManager,
        // smsContactSearchManager and smsOutboundCallerIdSearchManager are not in this list, so
        // they are built only when first read through the DependencyManager.
        registerNotificationListeners()
    }

    /**
     * One main-thread dispatcher, cached and exposed through the DependencyManager. voiceService
     * calls createMainDispatcher on the factory itself rather than reading this property.
     */
    override val mainDispatcher: Dispatcher by lazy {
        dispatcherFactory.createMainDispatcher()
    }

    /**
     * This function is public and has no guard, so a second call would call addListener on both
     * presenters again. setup() calls it once. Reading the presenters and views here is what
     * builds them.
     */
    fun registerNotificationListeners() {
        // Building androidVoiceNotificationView pulls in themeColorsController and
        // notificationForegroundServiceLauncher. The presenter reads the telephone, on-call
        // contact, transfer and on-call agent managers.
        voiceNotificationPresenter.addListener(androidVoiceNotificationView)
        // smsNotificationPresenter wraps smsConversationNotificationManager, whose setup ran as
        // the last step before this call.
        smsNotificationPresenter.addListener(androidSMSNotificationView)
    }

//      START OF DEPENDENCY INJECTION

    /**
     Dispatcher factory
     */
    private val dispatcherFactory: DispatcherFactory
            by lazy {
                // Every createSerialDispatcher and createMainDispatcher call in this class goes
                // through this factory. The factory receives the main-thread scheduler for
                // publishing and the computation scheduler for retries. The computation scheduler
                // is sized to the CPU count and is meant for work that does not block.
                RxJavaDispatcherFactory(
                        publishThreadScheduler = publishScheduler,
                        retryScheduler = Schedulers.computation()
                )
            }

    /**
     * Kept as its own lazy so the factory gets a single scheduler built on the main executor.
     */
    private val publishScheduler: Scheduler
            by lazy {
                createPublishScheduler()
            }

    /**
     * A single ErrorFactory is shared by every manager below that takes errorFactory.
     */
    private val errorFactory: ErrorFactory by lazy {
        createErrorFactory()
    }


    /**
     Authorization
     */
    private val authorizationService: AuthorizationService by lazy {
        // One AppAuth AuthorizationService serves both createTokenService and
        // authorizationIntentConverter, so the browser flow and the token step use the same
        // AppAuth object.
        AuthorizationService(this)
    }


    /**
     * The three credentials are passed by position in the order US, CA, EU, not in the order they
     * are declared below. They share one type, so a swap would still compile. Their order must
     * follow the constructor. regionalConfigurationPersistence is the same store that
     * regionalConfigurationManager and baseUrlProvider are given.
     */
    private val oAuthClientCredentialsProvider: JalvifenOAuthClientCredentialsProvider by lazy {
        JalvifenOAuthClientCredentialsProvider(
                usCredentials,
                caCredentials,
                euCredentials,
                regionalConfigurationPersistence
        )
    }

    /**
     * Tokens, account, scope and timestamps are saved in the private AUTH_TOKEN_PREFERENCE file
     * under these key names. Renaming a key makes values saved under the old name unreadable after
     * an update. The target issuer key has the same text as one in
     * regionalConfigurationPersistence, but the two live in different preference files, so they do
     * not overwrite each other. The redirect uses the app's own URI scheme, which AppAuth can only
     * receive if that scheme is registered for its redirect activity.
     */
    private val authorizationPersistence: AuthorizationPersistence  by lazy {
        SharedPreferencesAuthorizationPersistence(
                credentialsProvider = oAuthClientCredentialsProvider,
                redirectUrl = "com.jalvifen.agent://auth",
                protocol = "https://",
                authorizationUrlSuffix = "/oauth/authorize",
                tokenUrlSuffix = "/oauth/token",
                endSessionUrlSuffix = "/oauth/end_session",
                sharedPreferences = getSharedPreferences("AUTH_TOKEN_PREFERENCE", MODE_PRIVATE),
                accountKey = "ACCOUNT_PREFERENCE_KEY",
                accessTokenKey = "ACCESS_TOKEN_PREFERENCE_KEY",
                refreshTokenKey = "REFRESH_TOKEN_PREFERENCE_KEY",
                scopeKey = "TOKEN_SCOPE_PREFERENCE_KEY",
                updateTimestampKey = "TOKEN_UPDATE_TIMESTAMP_PREFERENCE_KEY",
                expiredTokenKey = "EXPIRED_TOKEN_PREFERENCE_KEY",
                targetIssuer = "TARGET_ISSUER_PREFERENCE_KEY"
        )
    }

    private val baseUrlProvider: BaseURLObjectProvider by lazy {
        BaseURLObjectProvider(
                authorizationProtocol = "https://",
                regionalConfigurationPersistence = regionalConfigurationPersistence
        )
    }

    /**
     * The generic converter is used by each OkHttpExecutor and by services that do not get a
     * dedicated converter, such as voice token, on-hold, device and conversations token.
     */
    private val jsonConverter: JsonConverter by lazy {
        createJsonConverter()
    }

    /**
     * OkHttp runs interceptors in the order they are added, so AuthorizationInterceptor sees each
     * request first. UserAgentInterceptor sits inside it, which means any request that
     * AuthorizationInterceptor re-sends through the chain also gets the user agent. The version
     * string also appears in lookerAnalyticsService, logExtraDataProvider and createVersionName, so
     * keep all four in step. System.getProperty returns null when "http.agent" is unset.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(
                        AuthorizationInterceptor(
                                authorizationPersistence,
                                JsonObjectConverter(),
                                updateTokenService,
                                authorizationManager
                        )
                )
                .addInterceptor(
                        UserAgentInterceptor(
                                "com.jalvifen.agent",
                                versionName,
                                System.getProperty("http.agent")
                        )
                )
                .build()
    }

    /**
     * The default executor runs requests on httpClient, so they pass through
     * AuthorizationInterceptor and carry the user agent. Token refresh and regional configuration
     * are instead given their own OkHttpExecutor over other clients.
     */
    private val httpExecutor: OkHttpExecutor by lazy {
        OkHttpExecutor(
                httpClient,
                jsonConverter
        )
    }

    /**
     * Cached from createVersionName and exposed through the DependencyManager. It feeds the user
     * agent, the Looker analytics service and the log extra data.
     */
    override val versionName: String by lazy {
        createVersionName()
    }

    /**
     * Takes the app context and permissionPersistence. The persistence writes under
     * USER_DENIED_PERMISSIONS_KEY in its own PERMISSIONS_PREFERENCE file.
     */
    override val permissionManager: PermissionManager by lazy {
        AndroidPermissionManager(
            context = this,
            permissionPersistence = permissionPersistence
        )
    }

    private val permissionPersistence: PermissionPersistence by lazy {
        SharedPreferencesPermissionPersistence(
            sharedPreferences = getSharedPreferences("PERMISSIONS_PREFERENCE", MODE_PRIVATE),
            userDeniedPermissionsKey = "USER_DENIED_PERMISSIONS_KEY"
        )
    }

    /**
     * Read only by updateTokenService, through the OkHttpExecutor that is built inside it.
     */
    private val basicAuthorizationHttpClient: OkHttpClient by lazy {
        createBasicAuthorizationHttpClient()
    }

    /**
     * Each signed JWT lives 60 * 14 = 840 seconds, which is 14 minutes, counted with the shared
     * clock. For example, one signed at 10:00:00 expires at 10:14:00. The signing key comes from
     * oAuthClientCredentialsProvider, so the region saved in regionalConfigurationPersistence
     * decides which credentials sign it.
     */
    private val jwtProvider: JwtProvider by lazy {
        SignedJwtProvider(
                credentialsProvider = oAuthClientCredentialsProvider,
                expirationSeconds = 60 * 14,
                clock = clock
        )
    }

    /**
     * Both createTokenService and updateTokenService receive this same JWT-bearer assertion
     * source, so both token paths authenticate the client with a jwtProvider JWT.
     */
    private val clientAssertionParameters: ClientAssertionParameters by lazy {
        JwtBearerAssertionParameters(
                jwtProvider = jwtProvider
        )
    }

    /**
     * The create step runs through AppAuth's AuthorizationService. The update step, below, uses
     * plain HTTP.
     */
    private val createTokenService: CreateTokenService by lazy {
        OpenIdTokenService(
            authorizationService = authorizationService,
            clientAssertionParameters = clientAssertionParameters
        )
    }

    /**
     * Token refresh runs on basicAuthorizationHttpClient through its own OkHttpExecutor.
     * AuthorizationInterceptor on httpClient holds this very service, and routing refresh through
     * httpClient would put the refresh call under the interceptor it serves. Retries are bounded
     * by backoffIntervalMillis = 500 and backoffMaxAttempts = 3, and the service is also exposed
     * through the DependencyManager.
     */
    override val updateTokenService: UpdateTokenService by lazy {
        HttpTokenService(
                httpExecutor = OkHttpExecutor(
                        httpClient = basicAuthorizationHttpClient,
                        jsonConverter = jsonConverter
                ),
                jsonConverter = AuthorizationJsonObjectConverter(),
                authorizationManager = authorizationManager,
                authorizationPersistence = authorizationPersistence,
                clientAssertionParameters = clientAssertionParameters,
                backoffIntervalMillis = 500,
                backoffMaxAttempts = 3
        )
    }

    /**
     * Gets its own serial dispatcher named "Session". It holds the refresh task scheduler and the
     * push and voice services, so building it, during setup, is what first creates those.
     */
    override val sessionManager: SessionManager by lazy {
        JalvifenSessionManager(
                authorizationManager = authorizationManager,
                whitelabelThemeManager = whitelabelThemeManager,
                userStatusService = httpUserStatusService,
                tokenService = updateTokenService,
                voiceService = voiceService,
                pushService = pushService,
                voiceTokenService = voiceTokenService,
                logExtraDataProvider = logExtraDataProvider,
                refreshTokenTaskScheduler = refreshTokenTaskScheduler,
                dispatcher = dispatcherFactory.createSerialDispatcher("Session"),
                errorFactory = errorFactory
        )
    }

    /**
     * WorkManager keeps queued work in its own storage, so a task enqueued under this name can
     * still run after the process restarts.
     */
    private val refreshTokenTaskScheduler: TaskScheduler by lazy {
        RefreshTokenTaskScheduler(
                workManager = WorkManager.getInstance(applicationContext),
                taskName = "REFRESH_TOKEN_TASK"
        )
    }

    /**
     * authorizationManager is handed createTokenService, while updateTokenService in turn holds
     * authorizationManager. AuthorizationInterceptor on httpClient holds both, so they meet again
     * there.
     */
    override val authorizationManager: AuthorizationManager by lazy {
        JalvifenAuthorizationManager(
                regionalConfigurationManager = regionalConfigurationManager,
                oAuthClientCredentialsProvider = oAuthClientCredentialsProvider,
                tokenService = createTokenService,
                authorizationPersistence = authorizationPersistence,
                dispatcher = dispatcherFactory.createSerialDispatcher("Authorization"),
                logExtraDataProvider = logExtraDataProvider,
                analyticsService = analyticsService,
                clock = clock,
                errorFactory = errorFactory
        )
    }

    /**
     * The Custom Tabs intent is built once, on first read. It uses a white toolbar from the
     * platform colour and a close icon decoded from R.drawable.ic_back. Here BitmapFactory is
     * android.graphics.BitmapFactory from the imports. The notification views below write their
     * own BitmapFactory with its full package because the short name is already taken by that
     * import.
     */
    override val authorizationIntentConverter: AuthorizationIntentConverter by lazy {
        OpenIdAuthorizationIntentConverter(
                authorizationService = authorizationService,
                customTabsIntent = CustomTabsIntent.Builder()
                        .setToolbarColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
                        .setCloseButtonIcon(
                                BitmapFactory.decodeResource(
                                        resources,
                                        R.drawable.ic_back
                                )
                        ).build()
        )
    }

    /**
     Agent
     */
    override val agentManager: AgentManager by lazy {
        // httpRequestTimeoutInSeconds = 240L gives agent requests a 4-minute timeout. The service
        // is built inline, so no other manager shares this HttpAgentService.
        JalvifenAgentManager(
                sessionManager = sessionManager,
                agentService = HttpAgentService(
                        baseUrlProvider = baseUrlProvider,
                        httpRequestTimeoutInSeconds = 240L,
                        executor = httpExecutor,
                        jsonConverter = AgentJsonObjectConverter()
                ),
                logExtraDataProvider = logExtraDataProvider,
                analyticsService = analyticsService,
                dispatcher = dispatcherFactory.createSerialDispatcher("Agent"),
                errorFactory = errorFactory
        )
    }

    /**
     * Flags are fetched through an inline HttpFeatureFlagService. The repository it is given is
     * the single instance also passed to the inbound, call information, contact list,
     * conversations and transfer managers, and each of those five takes featureFlagManager as
     * well.
     */
    override val featureFlagManager: FeatureFlagManager by lazy {
        JalvifenFeatureFlagManager(
                sessionManager = sessionManager,
                featureFlagService = HttpFeatureFlagService(
                        baseUrlProvider = baseUrlProvider,
                        httpExecutor = httpExecutor,
                        jsonConverter = FeatureFlagJsonObjectConverter()
                ),
                featureFlagRepository = featureFlagRepository,
                dispatcher = dispatcherFactory.createSerialDispatcher("FeatureFlag"),
                errorFactory = errorFactory
        )
    }

    /**
     * Lazy, so the manager and its five readers share one repository.
     */
    override val featureFlagRepository: FeatureFlagRepository by lazy {
        createFeatureFlagRepository()
    }

    /**
     Telephone
     */
    override val telephoneManager: TelephoneManager by lazy {
        // remoteAgentStatusService is httpRemoteAgentService, the same instance that
        // remoteAgentManager and no other manager also uses.
        JalvifenTelephoneManager(
                outboundManager = outboundManager,
                inboundManager = inboundManager,
                voiceService = voiceService,
                remoteAgentStatusService = httpRemoteAgentService,
                dispatcher = dispatcherFactory.createSerialDispatcher("Telephone"),
                analyticsService = analyticsService,
                errorFactory = errorFactory
        )
    }

    private val twilioRingConverter: TwilioRingObjectConverter by lazy {
        createTwilioRingConverter()
    }

    /**
     * voiceService gets its own main-thread dispatcher from the factory rather than
     * mainDispatcher. This one instance is passed to the session, telephone, outbound and inbound
     * managers, and it is also the first entry in pushReceivers.
     */
    private val voiceService: TwilioVoiceService by lazy {
        TwilioVoiceService(
                context = this,
                dispatcher = dispatcherFactory.createMainDispatcher(),
                twilioRingConverter = twilioRingConverter,
                audioSwitchService = audioSwitchService
        )
    }

    /**
     * Built with the application context, so the audio switch never holds on to an Activity.
     */
    private val audioSwitch: AudioSwitch by lazy {
        AudioSwitch(applicationContext)
    }

    private val audioSwitchService: AudioSwitchService by lazy {
        TwilioAudioSwitchService(audioSwitch)
    }

    /**
     * voiceTokenService is shared by sessionManager, outboundManager and inboundManager, and it
     * uses the generic jsonConverter.
     */
    private val voiceTokenService: VoiceTokenService by lazy {
        HttpVoiceTokenService(
                baseUrlProvider,
                httpExecutor,
                jsonConverter
        )
    }

    /**
     * The user status service is shared by sessionManager and outboundManager.
     */
    private val httpUserStatusService: UserStatusService by lazy {
        HttpUserStatusService(
                baseUrlProvider,
                httpExecutor
        )
    }

    /**
     * The one push service is shared by the session, inbound, call information and conversations
     * managers.
     */
    private val pushService: PushService by lazy {
        createPushService()
    }

    /**
     * Arguments are positional, so their order must follow JalvifenOutboundManager's constructor.
     * Outbound reports to both lookerAnalyticsService and analyticsService.
     */
    private val outboundManager: OutboundManager by lazy {
        JalvifenOutboundManager(
                countryManager,
                agentManager,
                httpUserStatusService,
                voiceService,
                voiceTokenService,
                clock,
                parseNumberService,
                lookerAnalyticsService,
                analyticsService,
                dispatcherFactory.createSerialDispatcher("Outbound"),
                errorFactory
        )
    }

    /**
     * lookerAnalyticsService carries versionName from its constructor and is shared by
     * outboundManager and inboundManager.
     */
    private val lookerAnalyticsService: HttpLookerAnalyticsService by lazy {
        HttpLookerAnalyticsService(
                versionName,
                baseUrlProvider,
                httpExecutor
        )
    }

    /**
     * Arguments are positional. voiceService fills two consecutive parameters, and the bare 5L
     * sits just before the dispatcher. Inserting or reordering a parameter of a matching type
     * would still compile but would shift what each value means.
     */
    private val inboundManager: InboundManager by lazy {
        JalvifenInboundManager(
                sessionManager,
                featureFlagManager,
                featureFlagRepository,
                voiceService,
                voiceService,
                voiceTokenService,
                pushService,
                callInformationService,
                pollingCallInformationService,
                pushTokenService,
                analyticsService,
                lookerAnalyticsService,
                clock,
                5L,
                dispatcherFactory.createSerialDispatcher("Inbound"),
                errorFactory
        )
    }

    /**
     * Building this builds agentManager, onCallContactManager and telephoneManager if they do not
     * exist yet. The shared httpExecutor goes in as the service's httpClient argument.
     */
    override val postCallManager: PostCallManager by lazy {
        JalvifenPostCallManager(
                postCallService = HttpPostCallService(
                        baseUrlProvider = baseUrlProvider,
                        httpClient = httpExecutor,
                        jsonConverter = PostCallJsonObjectConverter()
                ),
                agentManager = agentManager,
                onCallContactManager = onCallContactManager,
                telephoneManager = telephoneManager,
                analyticsService = analyticsService,
                dispatcher = dispatcherFactory.createSerialDispatcher("PostCall"),
                errorFactory = errorFactory
        )
    }

    /**
     * onHoldManager gets the generic jsonConverter, where most services get a dedicated converter.
     */
    override val onHoldManager: OnHoldManager by lazy {
        JalvifenOnHoldManager(
                telephoneManager = telephoneManager,
                dispatcher = dispatcherFactory.createSerialDispatcher("OnHold"),
                onHoldService = HttpOnHoldService(
                        baseUrlProvider = baseUrlProvider,
                        httpExecutor = httpExecutor,
                        jsonConverter = jsonConverter
                ),
                analyticsService = analyticsService,
                errorFactory = errorFactory
        )
    }

    /**
     * One helper instance for agent_db at version 7 is shared by SQLiteContactSearchPersistence
     * and SQLiteRemoteAgentSearchPersistence, so both search stores work through the same object.
     */
    private val agentSQLiteOpenHelper: AgentSQLiteOpenHelper by lazy {
        AgentSQLiteOpenHelper(
                context = applicationContext,
                name = "agent_db",
                version = 7
        )
    }

    /**
     Country
     */
    override val countryManager: CountryManager
            by lazy {
                // "US" is passed as defaultSelectedCountryISO2Code. The user's choice is kept by
                // selectedCountryISO2CodePersistence in the SELECTED_COUNTRY_PREFERENCE file.
                JalvifenCountryManager(
                        dispatcher = dispatcherFactory.createSerialDispatcher("Country"),
                        countryPersistence = countryPersistence,
                        selectedCountryPersistence = selectedCountryISO2CodePersistence,
                        defaultSelectedCountryISO2Code = "US",
                        errorFactory = errorFactory
                )
            }

    /**
     * Reads country data from app resources and uses the same parseNumberService that
     * outboundManager takes. onCallContactManager is given this same persistence.
     */
    override val countryPersistence: CountryPersistence by lazy {
        ResourcesCountryPersistence(
                resources = resources,
                parseNumberService = parseNumberService
        )
    }

    /**
     * PhoneNumberUtil.getInstance returns libphonenumber's process-wide instance, so number
     * parsing shares its metadata across the app.
     */
    override val parseNumberService: ParseNumberService by lazy {
        createParseNumberService()
    }

    private val selectedCountryISO2CodePersistence: SharedPreferencesSelectedCountryISO2CodePersistence by lazy {
        SharedPreferencesSelectedCountryISO2CodePersistence(
                sharedPreferences = getSharedPreferences("SELECTED_COUNTRY_PREFERENCE", MODE_PRIVATE),
                selectedCountryISO2CodeKey = "SELECTED_COUNTRY_PREFERENCE_KEY"
        )
    }

    /**
     * androidLogger is read when logConfigurationService is built in onCreate, so this is among
     * the first objects created.
     */
    private val androidLogger: Logger by lazy {
        createAndroidLogger()
    }

    /**
     * osVersion is the API level as text, for example "34" on Android 14, not the release name.
     * appName is the package name and deviceName is Build.MODEL. versionName is read here, so
     * building this also caches the version.
     */
    private val logExtraDataProvider: JalvifenLogExtraDataProvider by lazy {
        JalvifenLogExtraDataProvider(
            appName = packageName,
            osVersion = Build.VERSION.SDK_INT.toString(),
            deviceName = Build.MODEL,
            appVersion = versionName

        )
    }

    /**
     Presence
     */
    override val presenceManager: PresenceManager by lazy {
        // Presence retries a failed subscription every 5 seconds. createMqttClientFactory is
        // called once, because it runs inside this lazy block.
        JalvifenPresenceManager(
                sessionManager = sessionManager,
                agentManager = agentManager,
                presenceService = HttpPresenceService(
                        baseUrlProvider = baseUrlProvider,
                        httpExecutor = httpExecutor,
                        presenceSubscriptionJsonConverter = presenceSubscriptionJsonConverter,
                        presenceUpdateResultJsonConverter = presenceUpdateResultJsonConverter
                ),
                analyticsService = analyticsService,
                realTimePresenceServiceFactory = MqttRealTimePresenceServiceFactory(
                        presenceJsonConverter = presenceJsonConverter,
                        clientFactory = createMqttClientFactory(),
                        socketFactory = null
                ),
                retryTime = 5,
                dispatcher = dispatcherFactory.createSerialDispatcher("Presence"),
                errorFactory = errorFactory
        )
    }

    /**
     * Presence uses three separate converters. The subscription and update-result converters go to
     * HttpPresenceService, and the presence converter goes to the MQTT factory.
     */
    private val presenceJsonConverter: PresenceJsonConverter by lazy {
        createPresenceJsonConverter()
    }

    private val presenceSubscriptionJsonConverter: PresenceSubscriptionJsonConverter by lazy {
        createPresenceSubscriptionJsonConverter()
    }

    private val presenceUpdateResultJsonConverter: PresenceUpdateResultJsonConverter by lazy {
        createPresenceUpdateResultJsonConverter()
    }

    /**
     * One Clock is shared by JWT signing, authorization, outbound, inbound, heartbeat, both
     * recent-search managers and the timestamp formatter. It is SystemClock from the app's clock
     * package, not android.os.SystemClock.
     */
    override val clock: Clock by lazy { createClock() }

    /**
     * Call Information
     */
    override val callInformationManager: CallInformationManager by lazy {
        // A retryTime of 5L is 5 seconds between retries. The polling service and push token
        // service passed here are the same instances inboundManager receives.
        JalvifenCallInformationManager(
            sessionManager = sessionManager,
            agentManager = agentManager,
            telephoneManager = telephoneManager,
            featureFlagManager = featureFlagManager,
            featureFlagRepository = featureFlagRepository,
            deviceService = HttpDeviceService(
                baseUrlProvider = baseUrlProvider,
                httpExecutor = httpExecutor,
                jsonConverter = jsonConverter,
                notificationService = "firebase"
            ),
            pushService = pushService,
            callInformationService = callInformationService,
            pollingCallInformationService = pollingCallInformationService,
            pushTokenChangeService = pushTokenService,
            retryTime = 5L,
            dispatcher = dispatcherFactory.createSerialDispatcher("CallInformation"),
            errorFactory = errorFactory
        )
    }

    /**
     * Uses httpContactService and countryPersistence, and listens through callInformationManager
     * and telephoneManager.
     */
    override val onCallContactManager: OnCallContactManager
            by lazy {
                JalvifenOnCallContactManager(
                        telephoneManager = telephoneManager,
                        callInformationManager = callInformationManager,
                        contactService = httpContactService,
                        countryPersistence = countryPersistence,
                        dispatcher = dispatcherFactory.createSerialDispatcher("OnCallContact"),
                        errorFactory = errorFactory
                )
            }

    /**
     * Unlike most managers here, it gets no dispatcher, only the two managers and the error
     * factory.
     */
    override val onCallAgentManager: OnCallAgentManager
            by lazy {
                JalvifenOnCallAgentManager(
                        callInformationManager = callInformationManager,
                        telephoneManager = telephoneManager,
                        errorFactory = errorFactory
                )
            }

    /**
     * httpContactService is shared by contactManager, onCallContactManager, contactListManager,
     * contactSearchManager and smsContactSearchManager.
     */
    override val contactManager: ContactManager
            by lazy {
                JalvifenContactManager(
                        contactService = httpContactService,
                        dispatcher = dispatcherFactory.createSerialDispatcher("Contact"),
                        errorFactory = errorFactory
                )
            }

    override val contextManager: ContextManager
            by lazy {
                // The context service is built inline with its own ContextJsonObjectConverter, and
                // its executor goes in under the httpClient name.
                JalvifenContextManager(
                        telephoneManager = telephoneManager,
                        callInformationManager = callInformationManager,
                        contextService = HttpContextService(
                                baseUrlProvider = baseUrlProvider,
                                httpClient = httpExecutor,
                                jsonConverter = ContextJsonObjectConverter()
                        ),
                        dispatcher = dispatcherFactory.createSerialDispatcher("Context"),
                        errorFactory = errorFactory
                )
            }


    /**
     * One push parser instance is held by inboundManager, callInformationManager and the
     * pushReceivers list. A push handed to it through that list lands on the same object those
     * managers read.
     */
    private val callInformationService: PushCallInformationService by lazy { createCallInformationService() }

    private val pollingDispatcher: PollingDispatcher by lazy {
        createPollingDispatcher()
    }

    /**
     * One polling service is shared by inboundManager, callInformationManager and transferManager,
     * which takes it as pollingTransferService. The 60 and 1 are passed to its constructor by
     * position.
     */
    private val pollingCallInformationService: HttpPollingCallInformationService by lazy {
        HttpPollingCallInformationService(
                httpExecutor,
                baseUrlProvider,
                CallInformationJsonObjectConverter(ContactJsonObjectConverter()),
                60,
                1,
                pollingDispatcher
        )
    }

    /**
     * smsConversationInformationService is the third entry in pushReceivers and is also given to
     * smsConversationNotificationManager.
     */
    private val smsConversationInformationService: PushSMSConversationInformationService by lazy {
        PushSMSConversationInformationService(
                smsInformationJsonConverter = smsInformationJsonConverter
        )
    }

    private val smsInformationJsonConverter: SMSInformationJsonObjectConverter by lazy {
        createSmsInformationJsonConverter()
    }

    /**
     * The same instance sits in pushTokenChangeListeners and is passed to inboundManager and
     * callInformationManager.
     */
    private val pushTokenService: FirebasePushTokenChangeService by lazy {
        createPushTokenService()
    }

    /**
     * Exposed through the DependencyManager. Its single entry is pushTokenService itself, not a
     * new object.
     */
    override val pushTokenChangeListeners: List<PushTokenChangeListener> by lazy {
        listOf(pushTokenService)
    }

    /**
     * Three receivers in a fixed order: voice, call information, then SMS. Each is the same
     * instance the managers hold, since listOf stores references.
     */
    override val pushReceivers: List<FirebasePushReceiver> by lazy {
        listOf(
                voiceService,
                callInformationService,
                smsConversationInformationService
        )
    }

    /**
     * Takes featureFlagManager and featureFlagRepository alongside contacts and agents, and gets
     * its own "ContactList" serial dispatcher.
     */
    override val contactListManager: ContactListManager by lazy {
        JalvifenContactListManager(
                featureFlagManager = featureFlagManager,
                featureFlagRepository = featureFlagRepository,
                contactService = httpContactService,
                agentManager = agentManager,
                dispatcher = dispatcherFactory.createSerialDispatcher("ContactList"),
                errorFactory = errorFactory
        )
    }

    /**
     * Recent searches use the shared agent_db helper with searchRecentSize = 5, the same size
     * remoteAgentRecentSearchManager uses.
     */
    override val contactSearchManager: ContactSearchManager by lazy {
        JalvifenContactSearchManager(
                agentManager = agentManager,
                contactService = httpContactService,
                contactSearchPersistence = SQLiteContactSearchPersistence(agentSQLiteOpenHelper),
                searchRecentSize = 5,
                clock = clock,
                dispatcher = dispatcherFactory.createSerialDispatcher("ContactSearch"),
                errorFactory = errorFactory
        )
    }

    private val httpContactService: HttpContactService by lazy {
        HttpContactService(
                baseUrlProvider = baseUrlProvider,
                httpClient = httpExecutor,
                jsonConverter = ContactJsonObjectConverter()
        )
    }

    /**
     * Holds only an error factory, with no dispatcher or service.
     */
    override val contactListSelectionManager: ContactListSelectionManager by lazy {
        JalvifenContactListSelectionManager(errorFactory)
    }

    /**
     * AUDIO_SERVICE is read from applicationContext and cast to AudioManager. ringtoneManager
     * wraps the same system AudioManager in its own AndroidAudioService.
     */
    override val speakerManager: SpeakerManager
            by lazy {
                JalvifenSpeakerManager(
                        telephoneManager = telephoneManager,
                        speakerService = AndroidSpeakerService(applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager),
                        dispatcher = dispatcherFactory.createSerialDispatcher("Speaker"),
                        analyticsService = analyticsService,
                        errorFactory = errorFactory
                )
            }

    /**
     * Reacts through callInformationManager and sends its requests with callRecordingService
     * below.
     */
    override val callRecordingManager: CallRecordingManager
            by lazy {
                JalvifenCallRecordingManager(
                        callInformationManager = callInformationManager,
                        callRecordingService = callRecordingService,
                        analyticsService = analyticsService,
                        dispatcher = dispatcherFactory.createSerialDispatcher("Recording"),
                        errorFactory = errorFactory
                )
            }

    private val callRecordingService: HttpCallRecordingService by lazy {
        HttpCallRecordingService(
                baseUrlProvider = baseUrlProvider,
                httpExecutor = httpExecutor
        )
    }

    private val heartBeatService: HttpHeartbeatService by lazy {
        HttpHeartbeatService(
                baseUrlProvider,
                httpExecutor
        )
    }

    /**
     * Private, so it is not reachable through the DependencyManager, yet setup() calls its setup.
     * Arguments are positional, so their order must follow the constructor.
     */
    private val heartbeatManager: HeartbeatManager by lazy {
        JalvifenHeartbeatManager(
                presenceManager,
                telephoneManager,
                heartBeatService,
                clock,
                analyticsService,
                dispatcherFactory.createSerialDispatcher("HeartBeat"),
                errorFactory
        )
    }

    /**
     * Not in the setup() list, so it is built on its first read through the DependencyManager.
     */
    override val feedbackManager: FeedbackManager
            by lazy {
                JalvifenFeedbackManager(
                        feedbackService = HttpFeedbackService(
                                baseUrlProvider = baseUrlProvider,
                                httpExecutor = httpExecutor
                        ),
                        dispatcher = dispatcherFactory.createSerialDispatcher("Feedback"),
                        errorFactory = errorFactory
                )
            }

    /**
     * POWER_SERVICE is read from applicationContext and cast to PowerManager for the proximity
     * service.
     */
    override val proximityManager: ProximityManager by lazy {
        JalvifenProximityManager(
                telephoneManager = telephoneManager,
                proximityService = PowerManagerProximityService(applicationContext.getSystemService(POWER_SERVICE) as PowerManager),
                dispatcher = dispatcherFactory.createSerialDispatcher("Proximity"),
                errorFactory = errorFactory
        )
    }

    override val deviceInformationProvider: DeviceInformationProvider by lazy {
        createDeviceInformationProvider()
    }

    /**
     * Built during the first setup step as a dependency of authorizationManager, and then shared
     * by most managers.
     */
    override val analyticsService: AnalyticsService by lazy {
        JalvifenAnalyticsService(
                context = this,
                deviceInformationProvider = deviceInformationProvider
        )
    }


    /**
     Outbound Caller Id
     */

    override val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager by lazy {
        // outboundCallerIdService is shared by the voice and SMS caller id managers and by the SMS
        // caller id search manager.
        JalvifenVoiceOutboundCallerIdManager(
                agentManager = agentManager,
                voiceOutboundCallerIdService = outboundCallerIdService,
                dispatcher = dispatcherFactory.createSerialDispatcher("VoiceOutboundCallerId"),
                analyticsService = analyticsService,
                errorFactory = errorFactory
        )
    }

    /**
     * Building this builds conversationsManager, which it takes. The chosen SMS caller id is kept
     * by smsOutboundCallerIdPersistence.
     */
    override val smsOutboundCallerIdManager: SMSOutboundCallerIdManager by lazy {
        JalvifenSMSOutboundCallerIdManager(
                conversationsManager = conversationsManager,
                smsOutboundCallerIdService = outboundCallerIdService,
                smsOutboundCallerIdPersistence = smsOutboundCallerIdPersistence,
                dispatcher = dispatcherFactory.createSerialDispatcher("SmsOutboundCallerIdManager"),
                errorFactory = errorFactory
        )
    }

    /**
     * Not in the setup() list, so it is built when first read.
     */
    override val smsOutboundCallerIdSearchManager: SMSOutboundCallerIdSearchManager by lazy {
        JalvifenSMSOutboundCallerIdSearchManager(
                dispatcher = dispatcherFactory.createSerialDispatcher("SmsOutboundCallerIdSearch"),
                smsOutboundCallerIdService = outboundCallerIdService,
                errorFactory = errorFactory
        )
    }

    private val outboundCallerIdService: HttpOutboundCallerIdService by lazy {
        HttpOutboundCallerIdService(
                baseUrlProvider = baseUrlProvider,
                okHttpExecutor = httpExecutor,
                jsonConverter = OutboundCallerIdJsonObjectConverter()
        )
    }

    /**
     * The number and name are saved under two keys in the private
     * SELECTED_SMS_OUTBOUND_CALLER_ID_PREFERENCE file.
     */
    private val smsOutboundCallerIdPersistence: SMSOutboundCallerIdPersistence by lazy {
        SharedPreferencesSMSOutboundCallerIdPersistence(
                outboundCallerIdNumberKey = "JALVIFEN_SMS_OUTBOUND_CALLER_ID_NUMBER",
                outboundCallerIdNameKey = "JALVIFEN_SMS_OUTBOUND_CALLER_ID_NAME",
                sharedPreferences = getSharedPreferences("SELECTED_SMS_OUTBOUND_CALLER_ID_PREFERENCE", MODE_PRIVATE)
        )
    }

    /**
     * The launcher is given NotificationForegroundService::class. Android only starts a service
     * that is declared in the manifest.
     */
    override val notificationForegroundServiceLauncher: AndroidForegroundServiceLauncher by lazy {
        createNotificationForegroundServiceLauncher()
    }

    /**
     Notifications
     */
    private val androidSMSNotificationView: AndroidSMSNotificationView by lazy {
        // Notification id 1002 differs from the voice view's 1001. NotificationManager replaces a
        // notification posted with the same id and tag, so distinct ids let an SMS notification
        // and a call notification show together. "SMS Inbound" is the channel name users see in
        // system notification settings.
        AndroidSMSNotificationView(
                this,
                "agent_sms_inbound_channel_id",
                "SMS Inbound",
                themeColorsController,
                com.jalvifen.agent.telephone.notification.voice.BitmapFactory(),
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager,
                1002
        )
    }

    private val smsNotificationPresenter: SMSNotificationPresenter by lazy {
        SMSNotificationPresenter(smsConversationNotificationManager)
    }

    /**
     * Uses two channels, one for ringing and one for an active call, both under id 1001. It starts
     * the foreground service through notificationForegroundServiceLauncher and shares
     * themeColorsController with the SMS view.
     */
    private val androidVoiceNotificationView: AndroidVoiceNotificationView by lazy {
        AndroidVoiceNotificationView(
                this,
                "agent_ringing_channel_id",
                "Ringing Call",
                "agent_on_call_channel_id",
                "On Call",
                1001,
                com.jalvifen.agent.telephone.notification.voice.BitmapFactory(),
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager,
                notificationForegroundServiceLauncher,
                themeColorsController = themeColorsController
        )
    }

    /**
     * The nine texts are read once, when this is first built, and then cached by lazy. A later
     * locale change does not refresh them. They are positional, so their order must follow the
     * constructor.
     */
    private val voiceNotificationViewModelUpdater: VoiceNotificationViewModelUpdater by lazy {
        JalvifenVoiceNotificationViewModelUpdater(
                getString(R.string.notification_inbound_text),
                getString(R.string.notification_on_call_text),
                getString(R.string.notification_default_contacts_text),
                getString(R.string.notification_multiple_contacts_text),
                getString(R.string.notification_warm_transfer_text),
                getString(R.string.notification_blind_transfer_text),
                getString(R.string.notification_default_warm_transfer_text),
                getString(R.string.notification_default_blind_transfer_text),
                getString(R.string.notification_agent_to_agent_text)
        )
    }

    /**
     * Arguments are positional, and they are the same manager instances that setup() has already
     * set up.
     */
    private val voiceNotificationPresenter: VoiceNotificationPresenter by lazy {
        VoiceNotificationPresenter(
                telephoneManager,
                onCallContactManager,
                transferManager,
                onCallAgentManager,
                voiceNotificationViewModelUpdater
        )
    }

    /**
     Ringtone
     */

    private val ringtoneManager: RingtoneManager
            by lazy {
                // Private and set up in setup(). Vibrator and AudioManager come from
                // applicationContext system services, and the ringtone service gets the
                // application context.
                JalvifenRingtoneManager(
                        telephoneManager = telephoneManager,
                        vibrationService = AndroidVibrationService(applicationContext.getSystemService(VIBRATOR_SERVICE) as Vibrator),
                        audioService = AndroidAudioService(applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager),
                        ringtoneService = AndroidRingtoneService(applicationContext),
                        dispatcher = dispatcherFactory.createSerialDispatcher("Ringtone"),
                        errorFactory = errorFactory
                )
            }

    /**
     Regional Configuration
     */
    override val regionalConfigurationManager: RegionalConfigurationManager by lazy {
        // logConfigurationService is passed as the listener, which is why onCreate must assign it
        // before setup().
        JalvifenRegionalConfigurationManager(
                regionalConfigurationPersistence = regionalConfigurationPersistence,
                regionalConfigurationService = regionalConfigurationService,
                regionalConfigurationListener = logConfigurationService,
                dispatcher = dispatcherFactory.createSerialDispatcher("RegionalConfiguration"),
                errorFactory = errorFactory
        )
    }

    /**
     * One regional store is read by the OAuth credentials provider, baseUrlProvider,
     * logConfigurationService and regionalConfigurationManager, so they all see the same saved
     * region.
     */
    private val regionalConfigurationPersistence: RegionalConfigurationPersistence by lazy {
        SharedPreferencesRegionalConfigurationPersistence(
                targetIssuer = "TARGET_ISSUER_PREFERENCE_KEY",
                jalvifenRegion = "JALVIFEN_REGION_PREFERENCE_KEY",
                targetGateway = "TARGET_GATEWAY_PREFERENCE_KEY",
                sharedPreferences = getSharedPreferences("SELECTED_REGIONAL_CONFIGURATION_PREFERENCE", MODE_PRIVATE)
        )
    }

    /**
     * Credentials are read from string resources once, when oAuthClientCredentialsProvider is
     * first built.
     */
    private val usCredentials: OAuthCredentials by lazy {
        createUsCredentials()
    }

    private val euCredentials: OAuthCredentials by lazy {
        createEuCredentials()
    }

    private val caCredentials: OAuthCredentials by lazy {
        createCaCredentials()
    }

    private val regionalConfigurationUrlProvider: RegionalConfigurationUrlProvider by lazy {
        createRegionalConfigurationUrlProvider()
    }

    /**
     * Runs on its own client that carries only the user agent interceptor, so the entrypoint
     * lookup never goes through AuthorizationInterceptor or token refresh.
     */
    private val regionalConfigurationService: RegionalConfigurationService by lazy {
        HttpRegionalConfigurationService(
                regionalConfigurationUrlProvider = regionalConfigurationUrlProvider,
                httpExecutor = OkHttpExecutor(
                        httpClient = regionalConfigurationHttpClient,
                        jsonConverter = jsonConverter
                ),
                jsonConverter = RegionalConfigurationJsonObjectConverter()
        )
    }

    private val regionalConfigurationHttpClient: OkHttpClient by lazy {
        createRegionalConfigurationHttpClient()
    }

    /**
     * A failed conversations token request is retried every 5 seconds.
     */
    override val conversationsManager: ConversationsManager by lazy {
        JalvifenConversationsManager(
                featureFlagManager = featureFlagManager,
                featureFlagRepository = featureFlagRepository,
                conversationsTokenService = conversationsTokenService,
                conversationService = conversationService,
                agentManager = agentManager,
                dispatcher = dispatcherFactory.createSerialDispatcher("Conversations"),
                retryTime = 5,
                pushService = pushService,
                errorFactory = errorFactory
        )
    }

    private val singleMessageObjectConverter: SingleMessageConverter by lazy {
        createSingleMessageObjectConverter()
    }

    /**
     * Takes the application as context and its own serial dispatcher. The conversations, single
     * conversation and conversation list managers share this one instance.
     */
    override val conversationService: TwilioConversationService by lazy {
        TwilioConversationService(
                this,
                singleMessageObjectConverter,
                dispatcherFactory.createSerialDispatcher("TwilioConversationService")
        )
    }

    /**
     * Uses the shared httpExecutor, so token requests for conversations go through
     * AuthorizationInterceptor.
     */
    override val conversationsTokenService: ConversationsTokenService by lazy {
        HttpConversationsTokenService(
                baseURLProvider = baseUrlProvider,
                httpExecutor = httpExecutor,
                jsonConverter = jsonConverter
        )
    }

    /**
     * Earlier messages of a single conversation are loaded 20 at a time.
     */
    override val singleConversationManager: SingleConversationManager by lazy {
        JalvifenSingleConversationManager(
                analyticsService = analyticsService,
                conversationsManager = conversationsManager,
                interactionService = interactionService,
                conversationService = conversationService,
                conversationMessagesPageSize = 20,
                dispatcher = dispatcherFactory.createSerialDispatcher("SingleConversationManager"),
                errorFactory = errorFactory
        )
    }

    private val interactionJsonConverter: InteractionJsonConverter by lazy {
        createInteractionJsonConverter()
    }

    /**
     * One interaction service is shared by the single conversation and conversation list managers.
     */
    private val interactionService: InteractionService by lazy {
        HttpInteractionService(
                baseURLProvider = baseUrlProvider,
                httpExecutor = httpExecutor,
                interactionJsonConverter = interactionJsonConverter
        )
    }

    override val conversationListManager: ConversationListManager by lazy {
        JalvifenConversationListManager(
                analyticsService = analyticsService,
                interactionService = interactionService,
                conversationService = conversationService,
                conversationsManager = conversationsManager,
                dispatcher = dispatcherFactory.createSerialDispatcher("ConversationList"),
                errorFactory = errorFactory
        )
    }

    /**
     * Uses the application context, and is given only to conversationTimestampFormatter.
     */
    private val systemTimezone: Timezone by lazy {
        SystemTimezone(this)
    }

    /**
     * The three date texts are read once from resources and then cached, so a later locale change
     * does not refresh them.
     */
    override val conversationTimestampFormatter: ConversationTimestampFormatter by lazy {
        JalvifenConversationTimestampFormatter(
                clock = clock,
                yesterdayText = getString(R.string.fragment_conversations_date_yesterday_text),
                todayText = getString(R.string.fragment_conversations_date_today_text),
                todayWithTimeText = getString(R.string.fragment_conversations_date_today_with_time_text),
                systemTimezone = systemTimezone,
                context = this
        )
    }

    /**
     * Not in the setup() list, so it is built when first read.
     */
    override val smsContactSearchManager: SMSContactSearchManager by lazy {
        JalvifenSMSContactSearchManager(
                contactService = httpContactService,
                dispatcher = dispatcherFactory.createSerialDispatcher("SMSContactList"),
                errorFactory = errorFactory
        )
    }
    /**
     * appStatusProvider is the same instance that onCreate registered with ProcessLifecycleOwner.
     */
    override val smsConversationNotificationManager: SMSConversationNotificationManager by lazy {
        JalvifenSMSConversationNotificationManager(
                presenceManager = presenceManager,
                singleConversationManager = singleConversationManager,
                conversationsListManager = conversationListManager,
                smsConversationInformationService = smsConversationInformationService,
                appStatusProvider = appStatusProvider,
                dispatcher = dispatcherFactory.createSerialDispatcher("SMSConversationNotificationManager"),
                errorFactory = errorFactory
        )
    }

    /**
     * Built in onCreate, where it is registered as a lifecycle observer, and shared with
     * smsConversationNotificationManager.
     */
    private val appStatusProvider: JalvifenAppStatusProvider by lazy {
        createAppStatusProvider()
    }

    /**
     * Set up second in setup(), before sessionManager, which holds it. It shares
     * whitelabelThemeService and themeAssetManager with the colour mapping.
     */
    override val whitelabelThemeManager: WhitelabelThemeManager by lazy {
        JalvifenWhitelabelThemeManager(
                localSystemThemeConfiguration = AndroidLocalSystemThemeConfiguration(this),
                themeAssetManager = themeAssetManager,
                whitelabelThemeService = whitelabelThemeService,
                dispatcher = dispatcherFactory.createSerialDispatcher("WhitelabelThemeManager"),
                errorFactory = errorFactory
        )
    }

    /**
     * The mapper combines whitelabelThemeManager, themeAssetManager and a repository over this
     * context. Both notification views take this one controller.
     */
    override val themeColorsController: ThemeColorsController by lazy {
        ThemeColorsController(
                themeResourcesMapper = JalvifenThemeResourcesMapper(
                        whitelabelThemeManager,
                        themeAssetManager,
                        JalvifenThemeResourcesMapperRepository(this)
                )
        )
    }

    /**
     * Assets are kept in memory and in files under this context. The cache record is kept in the
     * ASSETS_CACHE_PREFERENCE file.
     */
    private val themeAssetManager: ThemeAssetManager by lazy {
        JalvifenThemeAssetManager(
                whitelabelThemeService = whitelabelThemeService,
                assetsInMemory = JalvifenWhitelabelAssetsInMemory(),
                assetsPersistence = JalvifenWhitelabelAssetsPersistence(
                        context = this,
                        assetsCachePersistence = assetsCachePersistence
                ),
                dispatcher = dispatcherFactory.createSerialDispatcher("ThemeAssetManager"),
                errorFactory = errorFactory
        )
    }

    private val assetsCachePersistence: AssetsCachePersistence by lazy {
        SharedPreferencesAssetsCachePersistence(
                sharedPreferences = getSharedPreferences("ASSETS_CACHE_PREFERENCE", MODE_PRIVATE)
        )
    }

    /**
     * One theme service is shared by whitelabelThemeManager and themeAssetManager.
     */
    private val whitelabelThemeService: WhitelabelThemeService by lazy {
        HttpWhitelabelThemeService(
                baseUrlProvider = baseUrlProvider,
                httpExecutor = httpExecutor,
                jsonConverter = WhitelabelJsonObjectConverter()
        )
    }

    private val transferService: TransferService by lazy {
        HttpTransferService(
                baseUrlProvider,
                httpExecutor,
                TransferJsonObjectConverter()
        )
    }

    /**
     * pollingTransferService is pollingCallInformationService, the instance also used by the
     * inbound and call information managers.
     */
    override val transferManager: TransferManager by lazy {
        JalvifenTransferManager(
                callInformationManager = callInformationManager,
                telephoneManager = telephoneManager,
                featureFlagManager = featureFlagManager,
                featureFlagRepository = featureFlagRepository,
                transferService = transferService,
                pollingTransferService = pollingCallInformationService,
                dispatcher = dispatcherFactory.createSerialDispatcher("Transfer Manager"),
                errorFactory = errorFactory
        )
    }

    private val httpRingGroupService: HttpRingGroupService by lazy {
        HttpRingGroupService(
                baseUrlProvider = baseUrlProvider,
                httpExecutor = httpExecutor,
                jsonConverter = RingGroupJsonObjectConverter()
        )
    }

    /**
     * Not in the setup() list, so it is built when first read.
     */
    override val ringGroupManager: RingGroupManager by lazy {
        JalvifenRingGroupManager(
                ringGroupService = httpRingGroupService,
                dispatcher = dispatcherFactory.createSerialDispatcher("RingGroup"),
                errorFactory = errorFactory
        )
    }

    /**
     * defaultPageSize = 20 is the page size passed to the remote call history service. Filters are
     * turned into query parameters by CallHistoryFilterQueryParameterConverter.
     */
    private val httpCallHistoryRemoteService: CallHistoryRemoteService by lazy {
        HttpCallHistoryRemoteService(
                baseUrlProvider = baseUrlProvider,
                defaultPageSize = 20,
                httpExecutor = httpExecutor,
                jsonConverter = CallHistoryRemoteJsonObjectConverter(),
                filterParameterConverter = CallHistoryFilterQueryParameterConverter()
        )
    }

    /**
     * Filters are serialized to JSON and stored in the CALL_HISTORY_FILTER_PERSISTENCE_PREFERENCE
     * file.
     */
    private val callHistoryFilterPersistence: SharedPreferencesCallHistoryFilterPersistence by lazy {
        SharedPreferencesCallHistoryFilterPersistence(
                sharedPreferences = getSharedPreferences("CALL_HISTORY_FILTER_PERSISTENCE_PREFERENCE", MODE_PRIVATE),
                sharedPreferencesCallHistorySerializer = CallHistoryFilterJsonSerializer()
        )
    }

    override val callHistoryRemoteManager: CallHistoryRemoteManager by lazy {
        JalvifenCallHistoryRemoteManager(
                callHistoryRemoteService = httpCallHistoryRemoteService,
                dispatcher = dispatcherFactory.createSerialDispatcher("CallHistoryRemote"),
                agentManager = agentManager,
                callHistoryFilterPersistence = callHistoryFilterPersistence,
                errorFactory = errorFactory
        )
    }

    /**
     * Not in the setup() list, and it shares httpRemoteAgentService with telephoneManager.
     */
    override val remoteAgentManager: RemoteAgentManager by lazy {
        JalvifenRemoteAgentManager(
                remoteAgentService = httpRemoteAgentService,
                dispatcher = dispatcherFactory.createSerialDispatcher("RemoteAgent"),
                errorFactory = errorFactory
        )
    }
    /**
     * Shares agentSQLiteOpenHelper and the clock with contactSearchManager, and keeps 5 as
     * searchRecentSize.
     */
    override val remoteAgentRecentSearchManager: RemoteAgentRecentSearchManager by lazy {
        JalvifenRemoteAgentRecentSearchManager(
                agentManager = agentManager,
                remoteAgentSearchPersistence = SQLiteRemoteAgentSearchPersistence(
                        openHelper = agentSQLiteOpenHelper
                ),
                searchRecentSize = 5,
                clock = clock,
                dispatcher = dispatcherFactory.createSerialDispatcher("ContactSearch"),
                errorFactory = errorFactory
        )
    }

    private val httpRemoteAgentService: HttpRemoteAgentService by lazy {
        HttpRemoteAgentService(
                baseUrlProvider = baseUrlProvider,
                httpExecutor = httpExecutor,
                jsonConverter = RemoteAgentJsonObjectConverter()
        )
    }
    /**
     * Holds only an error factory, with no dispatcher or service.
     */
    override val agentListSelectionManager: AgentListSelectionManager by lazy {
        JalvifenAgentListSelectionManager(errorFactory)
    }

    /**
     Factories
     */

    /**
     * Work published to the main dispatcher runs on the main thread, where views may be touched.
     */
    private fun createPublishScheduler(): Scheduler =
            Schedulers.from(ContextCompat.getMainExecutor(this))

    private fun createErrorFactory(): ErrorFactory = ServiceErrorFactory()

    private fun createJsonConverter(): JsonConverter = JsonObjectConverter()

    private fun createVersionName(): String = "5.0.0-2277"

    /**
     * No AuthorizationInterceptor here: the client authenticates with the signed assertion in the
     * request form.
     */
    private fun createBasicAuthorizationHttpClient(): OkHttpClient =
            OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor("com.jalvifen.agent", versionName, System.getProperty("http.agent")))
                    .build()

    private fun createFeatureFlagRepository(): FeatureFlagRepository = JalvifenFeatureFlagRepository()

    private fun createTwilioRingConverter(): TwilioRingObjectConverter = TwilioRingObjectConverter()

    /**
     * FirebaseMessaging.getInstance needs the default FirebaseApp. onCreate initializes it before
     * setup(), and setup is where pushService is first read.
     */
    private fun createPushService(): PushService = FirebasePushService(FirebaseMessaging.getInstance())

    /**
     * getInstance returns libphonenumber's shared instance, not a new parser.
     */
    private fun createParseNumberService(): ParseNumberService =
            LibPhoneNumberParseNumberService(PhoneNumberUtil.getInstance())

    private fun createAndroidLogger(): Logger = AndroidLogger()

    private fun createMqttClientFactory(): MqttClientFactory = PahoMqttClientFactory()

    private fun createPresenceJsonConverter(): PresenceJsonConverter = PresenceJsonObjectConverter()

    private fun createPresenceSubscriptionJsonConverter(): PresenceSubscriptionJsonConverter =
            PresenceSubscriptionObjectJsonConverter()

    private fun createPresenceUpdateResultJsonConverter(): PresenceUpdateResultJsonConverter =
            PresenceUpdateResultJsonObjectConverter()

    private fun createClock(): Clock = SystemClock()

    /**
     * This would build a fresh converter pair on each call, but the lazy above calls it only once.
     */
    private fun createCallInformationService(): PushCallInformationService =
            PushCallInformationService(CallInformationJsonObjectConverter(ContactJsonObjectConverter()))

    /**
     * Polling repeats make blocking HTTP requests, so they run on the IO scheduler.
     */
    private fun createPollingDispatcher(): PollingDispatcher = PollingDispatcherObject(Schedulers.io())

    private fun createSmsInformationJsonConverter(): SMSInformationJsonObjectConverter = SMSInformationJsonObjectConverter()

    private fun createPushTokenService(): FirebasePushTokenChangeService = FirebasePushTokenChangeService()

    private fun createDeviceInformationProvider(): DeviceInformationProvider = AndroidDeviceInformationProvider(this)

    private fun createNotificationForegroundServiceLauncher(): AndroidForegroundServiceLauncher =
            JalvifenForegroundServiceLauncher(NotificationForegroundService::class)

    /**
     * The OAuth client of each region comes from the settings the app ships (res/values/settings.xml).
     */
    private fun createUsCredentials(): OAuthCredentials = OAuthCredentials(
            clientId = getString(R.string.setting_oauth_us_client_id),
            privateKey = getString(R.string.setting_oauth_us_private_key),
            privateKeyId = getString(R.string.setting_oauth_us_key_id)
    )

    private fun createEuCredentials(): OAuthCredentials = OAuthCredentials(
            clientId = getString(R.string.setting_oauth_eu_client_id),
            privateKey = getString(R.string.setting_oauth_eu_private_key),
            privateKeyId = getString(R.string.setting_oauth_eu_key_id)
    )

    private fun createCaCredentials(): OAuthCredentials = OAuthCredentials(
            clientId = getString(R.string.setting_oauth_ca_client_id),
            privateKey = getString(R.string.setting_oauth_ca_private_key),
            privateKeyId = getString(R.string.setting_oauth_ca_key_id)
    )

    /**
     * The entrypoint is "https://account" + host suffix + "/accounts/{name}/entrypoint".
     */
    private fun createRegionalConfigurationUrlProvider(): RegionalConfigurationUrlProvider =
            RegionalConfigurationUrlObjectProvider("https://", getString(R.string.setting_entrypoint_host_suffix))

    /**
     * Same interceptor as createBasicAuthorizationHttpClient, but a separate client. Each
     * OkHttpClient built from a fresh Builder gets its own connection pool and dispatcher, so the
     * three clients in this class share no connections.
     */
    private fun createRegionalConfigurationHttpClient(): OkHttpClient =
            OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor("com.jalvifen.agent", versionName, System.getProperty("http.agent")))
                    .build()

    private fun createSingleMessageObjectConverter(): SingleMessageConverter = SingleMessageObjectConverter()

    private fun createInteractionJsonConverter(): InteractionJsonConverter = InteractionJsonObjectConverter()

    /**
     * Called once through its lazy, so the lifecycle observer and the SMS notification manager
     * hold one object.
     */
    private fun createAppStatusProvider(): JalvifenAppStatusProvider = JalvifenAppStatusProvider()

}
