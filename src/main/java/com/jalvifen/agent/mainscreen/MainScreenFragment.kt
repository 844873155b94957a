package com.jalvifen.agent.mainscreen

import android.Manifest
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.conversations.ConversationListManager
import com.jalvifen.agent.conversations.ConversationsManager
import com.jalvifen.agent.databinding.FragmentMainScreenBinding
import com.jalvifen.agent.permission.PermissionManager
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.state.Dispatcher

internal class MainScreenFragment : BaseFragment<FragmentMainScreenBinding>(), MainScreenView,
    MainScreenPresenceView, MainScreenConversationsView, MainScreenUnreadSMSView {

    private val container: MainScreenViewContainer by lazy { activity as MainScreenViewContainer }
    private val navigator: MainScreenNavigator by lazy { JalvifenMainScreenNavigator(childFragmentManager) }
    private val mainDispatcher: Dispatcher by lazy { container.mainDispatcher }
    private val presenceManager: PresenceManager by lazy { container.presenceManager }
    private val conversationListManager: ConversationListManager by lazy { container.conversationListManager }
    private val analyticsService: AnalyticsService by lazy { container.analyticsService }
    private val permissionManager: PermissionManager by lazy { container.permissionManager }
    private val conversationsManager: ConversationsManager by lazy { container.conversationsManager }

    private val mainScreenPresenter: MainScreenPresenter by lazy {
        MainScreenPresenter(analyticsService, permissionManager)
    }
    private val digitalChannelsPresenter: MainScreenConversationsPresenter by lazy {
        MainScreenConversationsPresenter(conversationsManager, mainDispatcher)
    }
    private val presencePresenter: MainScreenPresencePresenter by lazy {
        MainScreenPresencePresenter(presenceManager, mainDispatcher)
    }
    private val unreadSmsPresenter: MainScreenUnreadSMSPresenter by lazy {
        MainScreenUnreadSMSPresenter(conversationListManager, mainDispatcher)
    }

    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            showFragmentFromMenuId(item.itemId)
        }

    private val requestPermissionCallback = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { permissionAuthorized ->
        if (!permissionAuthorized) {
            mainScreenPresenter.setUserDeniedPermissions(
                !shouldShowRequestPermissionRationale(
                    Manifest.permission.RECORD_AUDIO
                )
            )
        }
    }

    private var selectedTab = MainScreenTab.CALL_HISTORY.tabId

    override fun screenName(): String = ""

    override fun trackScreenName(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getInt(SELECTED_TAB_KEY)?.let {
            selectedTab = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val targetScreen = container.targetScreen

        // A tab passed in the arguments wins once, then the arguments are consumed
        if (arguments != null && arguments?.getInt(SELECT_TAB_BUNDLE) != 0) {
            selectedTab = arguments?.getInt(SELECT_TAB_BUNDLE)!!

            arguments?.apply {
                this.clear()
            }
            binding.bottomNavigationView.itemIconTintList = null
            showFragmentFromMenuId(selectedTab)
        } else {
            if (mainScreenPresenter.shouldChangeTabScreen(selectedTab, targetScreen)) {
                selectedTab = targetScreen!!.tabId
            }

            binding.bottomNavigationView.itemIconTintList = null
            showFragmentFromMenuId(selectedTab)
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMainScreenBinding =
        FragmentMainScreenBinding.inflate(
            inflater,
            container,
            false
        )

    override fun onResume() {
        super.onResume()
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(
            onNavigationItemSelectedListener
        )
        binding.bottomNavigationView.selectedItemId = getSelectedTab()

        presencePresenter.addListener(this)
        unreadSmsPresenter.addListener(this)
        digitalChannelsPresenter.addListener(this)
        mainScreenPresenter.addListener(this)
    }

    override fun onPause() {
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(null)
        presencePresenter.removeListener()
        unreadSmsPresenter.removeListener()
        digitalChannelsPresenter.removeListener()
        mainScreenPresenter.removeListener()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SELECTED_TAB_KEY, selectedTab)
        super.onSaveInstanceState(outState)
    }

    override fun showGreenStatus() {
        setAvatar(R.drawable.agent_status_green_background)
    }

    override fun showGrayStatus() {
        setAvatar(R.drawable.agent_status_gray_background)
    }

    override fun showYellowStatus() {
        setAvatar(R.drawable.agent_status_yellow_background)
    }

    override fun showRedStatus() {
        setAvatar(R.drawable.agent_status_red_background)
    }

    override fun showTransparentStatus() {
        setAvatar(R.drawable.agent_status_transparent_background)
    }

    private fun showFragmentFromMenuId(menuItemId: Int): Boolean {
        selectedTab = menuItemId
        return when (menuItemId) {
            MainScreenTab.CALL_HISTORY.tabId -> {
                mainScreenPresenter.trackOpenHistoryActivity()
                navigator.navigateToCallHistory()
                true
            }
            MainScreenTab.CONVERSATIONS.tabId -> {
                navigator.navigateToConversationsTab()
                true
            }
            MainScreenTab.ADDRESS_BOOK.tabId -> {
                navigator.navigateToAddressBook()
                true
            }
            MainScreenTab.AGENT_ACCOUNT.tabId -> {
                navigator.navigateToAgentAccountView()
                true
            }
            else -> false
        }
    }

    private fun setAvatar(@DrawableRes background: Int) {
        val drawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.navigation_avatar
        ) as LayerDrawable
        drawable.mutate()
        drawable.setDrawableByLayerId(
            R.id.statusView,
            ContextCompat.getDrawable(requireContext(), background)
        )
        binding.bottomNavigationView.menu.findItem(MainScreenTab.AGENT_ACCOUNT.tabId)
            .icon = drawable
    }

    private fun getSelectedTab() =
        mainScreenPresenter.getSelectedTab(selectedTab, container.targetScreen)

    override fun showMicrophonePermissionRequest() {
        requestPermissionCallback.launch(Manifest.permission.RECORD_AUDIO)
    }

    override fun showDigitalChannels() {
        binding.bottomNavigationView.menu
            .findItem(MainScreenTab.CONVERSATIONS.tabId)
            .isVisible = true
    }

    override fun hideDigitalChannels() {
        binding.bottomNavigationView.menu
            .findItem(MainScreenTab.CONVERSATIONS.tabId)
            .isVisible = false
    }

    override fun showUnreadSmsBadge() {
        binding.bottomNavigationView
            .getOrCreateBadge(MainScreenTab.CONVERSATIONS.tabId)
            ?.apply {
                backgroundColor = requireContext().getColor(com.jalvifen.agent.R.color.unreadCountColor)
                isVisible = true
            }
    }

    override fun hideUnreadSmsBadge() {
        binding.bottomNavigationView
            .getBadge(MainScreenTab.CONVERSATIONS.tabId)
            ?.apply {
                isVisible = false
            }
    }

    internal companion object {
        private const val SELECT_TAB_BUNDLE = "select_tab_bundle"
        private const val SELECTED_TAB_KEY = "mainscreen_tab"
        fun withTabId(tabId: Int) = MainScreenFragment().apply {
            arguments = Bundle().apply {
                putInt(SELECT_TAB_BUNDLE, tabId)
            }
        }
    }
}
