/*
 * Hosts the app's screens: the activity implements dozens of container interfaces and answers
 * nearly every dependency they ask for by casting the application context to DependencyManager and
 * reading the matching member, each one resolved lazily and cached for the life of the activity.
 * Navigation is built once, as either a tablet or a phone navigator, from the device configuration
 * and the support fragment manager. Authorization flows leave through the navigator with
 * AUTHORIZATION_REQUEST_CODE and return through onActivityResult, which hands the outcome to
 * authorizationManager. Back presses go through one replaceable listener whose default asks the
 * navigator to go back, and targetScreen is a value that can be read only once.
 */
package com.jalvifen.agent

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.jalvifen.agent.account.AgentAccountViewContainer
import com.jalvifen.agent.addressbook.AddressBookViewContainer
import com.jalvifen.agent.agenttoagent.AgentListMasterDetailContainer
import com.jalvifen.agent.agenttoagent.call.OnCallAgentToAgentViewContainer
import com.jalvifen.agent.agenttoagent.info.AgentInfoViewContainer
import com.jalvifen.agent.agenttoagent.precall.PreCallAgentToAgentViewContainer
import com.jalvifen.agent.agenttoagent.search.AgentSearchListViewContainer
import com.jalvifen.agent.authorization.AuthorizationNavigatorContainer
import com.jalvifen.agent.authorization.whitelist.WhitelistContainer
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorContainer
import com.jalvifen.agent.contact.create.CreateContactContainer
import com.jalvifen.agent.contact.create.detailedcontact.CreateFullContactViewContainer
import com.jalvifen.agent.contact.edit.EditFullContactViewContainer
import com.jalvifen.agent.contact.list.SelectContactViewContainer
import com.jalvifen.agent.contact.profile.ContactProfileViewContainer
import com.jalvifen.agent.contactlist.ContactListContainer
import com.jalvifen.agent.contactlist.ContactListMasterDetailContainer
import com.jalvifen.agent.contactlist.search.ContactSearchListContainer
import com.jalvifen.agent.contactprecall.ContactPreCallViewContainer
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectViewContainer
import com.jalvifen.agent.contactprecall.outboundidselection.ContactPreCallOutboundCallerIdSelectionViewContainer
import com.jalvifen.agent.conversations.ConversationsViewContainer
import com.jalvifen.agent.conversations.assigned.AssignedConversationsViewContainer
import com.jalvifen.agent.conversations.contactselection.SMSContactSelectionViewContainer
import com.jalvifen.agent.conversations.conversationdetails.ConversationDetailsViewContainer
import com.jalvifen.agent.conversations.newsms.NewSmsViewContainer
import com.jalvifen.agent.conversations.newsms.SMSMultipleContactSelectionNumberViewContainer
import com.jalvifen.agent.conversations.newsms.SMSOutboundCallerIdSelectionViewContainer
import com.jalvifen.agent.conversations.newsms.nosmsoutboundcallerid.NoSmsOutboundCallerIdViewContainer
import com.jalvifen.agent.conversations.onconversation.OnConversationViewContainer
import com.jalvifen.agent.conversations.unassigned.UnassignedConversationsViewContainer
import com.jalvifen.agent.country.CountryViewContainer
import com.jalvifen.agent.device.AndroidDeviceConfigurationProvider
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.feedback.FeedbackViewContainer
import com.jalvifen.agent.history.remote.CallHistoryRemoteTabsViewContainer
import com.jalvifen.agent.history.remote.CallHistoryRemoteViewContainer
import com.jalvifen.agent.history.remote.filters.CallHistoryRemoteFiltersViewContainer
import com.jalvifen.agent.mainscreen.MainScreenTab
import com.jalvifen.agent.mainscreen.MainScreenViewContainer
import com.jalvifen.agent.navigation.AgentNavigator
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.navigation.TabletNavigator
import com.jalvifen.agent.postcall.PostCallViewContainer
import com.jalvifen.agent.postcall.disposition.DispositionListViewContainer
import com.jalvifen.agent.remote.RemoteAgentViewContainer
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.CallNavigatorContainer
import com.jalvifen.agent.telephone.dialer.DialerViewContainer
import com.jalvifen.agent.telephone.dialer.TabletDialerViewContainer
import com.jalvifen.agent.telephone.dialer.outboundcalleridlist.OutboundCallerIdListViewContainer
import com.jalvifen.agent.telephone.inbound.InboundViewContainer
import com.jalvifen.agent.telephone.oncall.OnCallMoreOptionsViewContainer
import com.jalvifen.agent.telephone.oncall.OnCallViewContainer
import com.jalvifen.agent.telephone.transfer.TransferViewContainer
import com.jalvifen.agent.transfer.externalnumber.ExternalNumberViewContainer
import com.jalvifen.agent.transfer.pretransfer.PreTransferViewContainer
import com.jalvifen.agent.transfer.ringgroup.RingGroupViewContainer
import com.jalvifen.agent.ui.BaseFragmentContainer

/**
 * Abstract base that concrete activities extend to inherit all of this wiring. Because every
 * manager is a lazy delegate, the cast to DependencyManager runs only on first read, so reads must
 * come after the activity is attached to its context. If the Application class does not implement
 * DependencyManager, the first read throws ClassCastException, not activity creation.
 */
abstract class BaseActivity : AppCompatActivity(),
    AuthorizationNavigatorContainer,
    AgentAccountViewContainer,
    DialerViewContainer,
    CallNavigatorContainer,
    InboundViewContainer,
    CountryViewContainer,
    OnCallViewContainer,
    WhitelistNavigatorContainer,
    WhitelistContainer,
    CreateContactContainer,
    SelectContactViewContainer,
    BackButton,
    PostCallViewContainer,
    DispositionListViewContainer,
    BaseFragmentContainer,
    FeedbackViewContainer,
    OutboundCallerIdListViewContainer,
    ContactListContainer,
    ContactSearchListContainer,
    ContactProfileViewContainer,
    BaseTabletDialogContainer,
    CreateFullContactViewContainer,
    ContactListMasterDetailContainer,
    EditFullContactViewContainer,
    PreTransferViewContainer,
    RingGroupViewContainer,
    TransferViewContainer,
    RemoteAgentViewContainer,
    ExternalNumberViewContainer,
    ContactPreCallNumberSelectViewContainer,
    ContactPreCallViewContainer,
    AddressBookViewContainer,
    ContactPreCallOutboundCallerIdSelectionViewContainer,
    AgentSearchListViewContainer,
    OnCallAgentToAgentViewContainer,
    AgentListMasterDetailContainer,
    PreCallAgentToAgentViewContainer,
    AgentInfoViewContainer,
    TabletDialerViewContainer,
    OnCallMoreOptionsViewContainer,
    CallHistoryRemoteViewContainer,
    CallHistoryRemoteTabsViewContainer,
    CallHistoryRemoteFiltersViewContainer,
    NewSmsViewContainer,
    ConversationsViewContainer,
    AssignedConversationsViewContainer,
    UnassignedConversationsViewContainer,
    SMSContactSelectionViewContainer,
    ConversationDetailsViewContainer,
    OnConversationViewContainer,
    MainScreenViewContainer,
    SMSOutboundCallerIdSelectionViewContainer,
    SMSMultipleContactSelectionNumberViewContainer,
    NoSmsOutboundCallerIdViewContainer {

    // One-shot value: reading the target screen clears it.
    override var targetScreen: MainScreenTab? = null
        get() {
            // A stored tab is handed out once and the field is cleared in the same step. For
            // example, after targetScreen is set to a tab, the first read returns that tab and the
            // second returns null. A read while the field is already null returns null and changes
            // nothing.
            return field?.let {
                field = null
                it
            }
        }

    // Like every lazy member below, this is computed on first access and then cached for this
    // activity instance. Later changes to what DependencyManager returns are not seen here.
    override val versionName by lazy {
        (applicationContext as DependencyManager).versionName
    }

    override val postCallManager by lazy {
        (applicationContext as DependencyManager).postCallManager
    }

    override val callRecordingManager by lazy {
        (applicationContext as DependencyManager).callRecordingManager
    }

    override val telephoneManager by lazy {
        (applicationContext as DependencyManager).telephoneManager
    }

    override val parseNumberService by lazy {
        (applicationContext as DependencyManager).parseNumberService
    }

    override val countryPersistence by lazy {
        (applicationContext as DependencyManager).countryPersistence
    }

    override val speakerManager by lazy {
        (applicationContext as DependencyManager).speakerManager
    }

    override val onHoldManager by lazy {
        (applicationContext as DependencyManager).onHoldManager
    }

    override val clock by lazy {
        (applicationContext as DependencyManager).clock
    }

    override val authorizationManager by lazy {
        (applicationContext as DependencyManager).authorizationManager
    }

    override val sessionManager by lazy {
        (applicationContext as DependencyManager).sessionManager
    }

    override val agentManager by lazy {
        (applicationContext as DependencyManager).agentManager
    }

    override val countryManager by lazy {
        (applicationContext as DependencyManager).countryManager
    }

    override val presenceManager by lazy {
        (applicationContext as DependencyManager).presenceManager
    }

    override val onCallContactManager by lazy {
        (applicationContext as DependencyManager).onCallContactManager
    }

    override val contactManager by lazy {
        (applicationContext as DependencyManager).contactManager
    }

    override val contextManager by lazy {
        (applicationContext as DependencyManager).contextManager
    }

    override val callInformationManager by lazy {
        (applicationContext as DependencyManager).callInformationManager
    }

    override val permissionManager by lazy {
        (applicationContext as DependencyManager).permissionManager
    }

    override val featureFlagManager by lazy {
        (applicationContext as DependencyManager).featureFlagManager
    }

    override val featureFlagRepository by lazy {
        (applicationContext as DependencyManager).featureFlagRepository
    }

    override val voiceOutboundCallerIdManager by lazy {
        (applicationContext as DependencyManager).voiceOutboundCallerIdManager
    }

    override val smsOutboundCallerIdManager by lazy {
        (applicationContext as DependencyManager).smsOutboundCallerIdManager
    }

    override val smsOutboundCallerIdSearchManager by lazy {
        (applicationContext as DependencyManager).smsOutboundCallerIdSearchManager
    }

    override val feedbackManager by lazy {
        (applicationContext as DependencyManager).feedbackManager
    }

    override val contactListManager by lazy {
        (applicationContext as DependencyManager).contactListManager
    }

    override val contactSearchManager by lazy {
        (applicationContext as DependencyManager).contactSearchManager
    }

    override val ringGroupManager by lazy {
        (applicationContext as DependencyManager).ringGroupManager
    }

    override val remoteAgentManager by lazy {
        (applicationContext as DependencyManager).remoteAgentManager
    }

    override val singleConversationManager by lazy {
        (applicationContext as DependencyManager).singleConversationManager
    }

    override val conversationService by lazy {
        (applicationContext as DependencyManager).conversationService
    }

    // The activity is itself the BackButton, so a screen that calls setOnClickListener through
    // this property changes the back handling of this same activity.
    override val backButton: BackButton by lazy { this }

    override val mainDispatcher by lazy {
        (applicationContext as DependencyManager).mainDispatcher
    }

    override val analyticsService by lazy {
        (applicationContext as DependencyManager).analyticsService
    }

    // The choice between tablet and phone is made once, at first access, and holds for the
    // activity's lifetime. Both branches receive identical arguments, so only the navigator class
    // differs. deviceConfigurationProvider is declared further down but is also lazy, so the
    // declaration order does not matter here.
    override val navigator: Navigator by lazy {
        if (deviceConfigurationProvider.isTablet()) {
            // The tablet variant shares supportFragmentManager with the rest of the activity, so
            // its fragment transactions act on the same back stack as any other fragment work
            // here.
            TabletNavigator(
                context = this,
                authorizationIntentConverter = (applicationContext as DependencyManager).authorizationIntentConverter,
                authorizationRequestCode = AUTHORIZATION_REQUEST_CODE,
                fragmentManager = supportFragmentManager
            )
        } else {
            // The phone variant gets the same request code, so authorization results are matched
            // in onActivityResult whichever navigator started the flow.
            AgentNavigator(
                context = this,
                authorizationIntentConverter = (applicationContext as DependencyManager).authorizationIntentConverter,
                authorizationRequestCode = AUTHORIZATION_REQUEST_CODE,
                fragmentManager = supportFragmentManager
            )
        }
    }

    // Unlike most dependencies, this one is created per activity rather than taken from
    // DependencyManager, because it is built from the activity itself.
    override val deviceConfigurationProvider: DeviceConfigurationProvider by lazy {
        AndroidDeviceConfigurationProvider(activity = this)
    }

    override val themeColorsController by lazy {
        (applicationContext as DependencyManager).themeColorsController
    }

    override val contactListSelectionManager by lazy {
        (applicationContext as DependencyManager).contactListSelectionManager
    }

    override val transferManager by lazy {
        (applicationContext as DependencyManager).transferManager
    }

    override val remoteAgentRecentSearchManager by lazy {
        (applicationContext as DependencyManager).remoteAgentRecentSearchManager
    }

    override val agentListSelectionManager by lazy {
        (applicationContext as DependencyManager).agentListSelectionManager
    }

    override val onCallAgentManager by lazy {
        (applicationContext as DependencyManager).onCallAgentManager
    }

    override val callHistoryRemoteManager by lazy {
        (applicationContext as DependencyManager).callHistoryRemoteManager
    }

    override val conversationListManager by lazy {
        (applicationContext as DependencyManager).conversationListManager
    }

    override val conversationsManager by lazy {
        (applicationContext as DependencyManager).conversationsManager
    }

    override val conversationTimestampFormatter by lazy {
        (applicationContext as DependencyManager).conversationTimestampFormatter
    }

    override val smsContactSearchManager by lazy {
        (applicationContext as DependencyManager).smsContactSearchManager
    }

    // Kept private and used only by onActivityResult, to turn the returned Intent into the value
    // that finishAuthorization takes.
    private val authorizationIntentConverter by lazy {
        (applicationContext as DependencyManager).authorizationIntentConverter
    }

    // The fallback back action, used whenever no screen has installed its own listener. Triggering
    // it forces the navigator to be created if it has not been yet.
    private val defaultBackClickListener = object : OnBackClickListener {
        override fun onClick() {
            navigator.navigateBack()
        }
    }

    // Only one listener is active at a time. It starts as the default and is swapped by
    // setOnClickListener.
    private var backClickListener: OnBackClickListener = defaultBackClickListener

    // super runs first, so fragments and other handlers still receive their results. Only
    // AUTHORIZATION_REQUEST_CODE is handled here, and every other request code goes to super
    // alone.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AUTHORIZATION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The nullable Intent is passed to the converter unchanged, and how null is
                // handled is left to the converter.
                authorizationManager.finishAuthorization(authorizationIntentConverter.convert(data))
            } else {
                // Any result other than RESULT_OK, including RESULT_CANCELED or a custom code,
                // ends the flow as cancelled.
                authorizationManager.cancelAuthorization()
            }
        }
    }

    // super.onBackPressed is never called, so the system's default of popping the fragment back
    // stack or finishing the activity happens only if the active listener does it, as the default
    // does through the navigator.
    override fun onBackPressed() {
        backClickListener.onClick()
    }

    // Passing null restores the default listener, so a screen can clear its override without
    // holding a reference to the original. A new listener replaces the previous one and does not
    // chain to it.
    override fun setOnClickListener(listener: OnBackClickListener?) {
        backClickListener = listener ?: defaultBackClickListener
    }

    // The request code lives in the companion so both navigators and onActivityResult use one
    // shared value.
    companion object {
        const val AUTHORIZATION_REQUEST_CODE = 1000
    }
}
