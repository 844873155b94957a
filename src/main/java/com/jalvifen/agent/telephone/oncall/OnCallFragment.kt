/*
 * Runs the in-call screen: it wires the utility-bar buttons, contact card, dial pad and back
 * button to presenters, and it implements the view callbacks those presenters use to update the
 * header, buttons and toasts. Every dependency is read lazily from the hosting activity, which
 * onAttach requires to implement OnCallViewContainer. Click listeners are bound in onResume and
 * cleared in onPause. The manager listeners are registered either in onResume/onPause or, when the
 * device reports multi-window, in onStart/onStop. Post-call state updates drive navigation away
 * from this screen, and the dial-pad visibility flag survives recreation through the
 * saved-instance bundle.
 */
package com.jalvifen.agent.telephone.oncall

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jalvifen.agent.R
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.FragmentOnCallBinding
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.postcall.PostCall
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.base.BaseCallFragment
import com.jalvifen.agent.telephone.context.ContextManager
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.CallInformationPresenter
import com.jalvifen.agent.telephone.recording.CallRecordingManager
import com.jalvifen.agent.telephone.recording.OnCallRecordingPresenter
import com.jalvifen.agent.telephone.recording.OnCallRecordingView
import com.jalvifen.agent.telephone.speaker.SpeakerManager
import com.jalvifen.agent.telephone.transfer.TransferManager

/**
 * Serves as the view for several presenters at once. Each presenter gets `this` and calls back
 * into the matching show/hide/set methods below.
 */
class OnCallFragment :
    BaseCallFragment(),
    OnCallContactView,
    OnCallRecordingView,
    OnCallTransferView,
    CallControllerView,
    MoreOptionsActionsProvider {

    /**
     * Each lazy delegate reads container on first access and keeps the result for this fragment
     * instance. A first read before onAttach or after onDetach fails on `container!!`, so these
     * must only be touched while attached.
     */
    private val navigator: Navigator by lazy { container!!.navigator }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    private val postCallManager: PostCallManager by lazy { container!!.postCallManager }
    private val speakerManager: SpeakerManager by lazy { container!!.speakerManager }
    private val onHoldManager: OnHoldManager by lazy { container!!.onHoldManager }
    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }
    private val callInformationManager: CallInformationManager by lazy { container!!.callInformationManager }
    private val callRecordingManager: CallRecordingManager by lazy { container!!.callRecordingManager }
    private val transferManager: TransferManager by lazy { container!!.transferManager }
    private val onCallContactManager: OnCallContactManager by lazy { container!!.onCallContactManager }
    private val deviceConfigurationProvider: DeviceConfigurationProvider by lazy { container!!.deviceConfigurationProvider }
    private val contextManager: ContextManager by lazy { container!!.contextManager }
    private val featureFlagManager: FeatureFlagManager by lazy { container!!.featureFlagManager }
    private val featureFlagRepository: FeatureFlagRepository by lazy { container!!.featureFlagRepository }
    private val backButton: BackButton by lazy { container!!.backButton }

    private val analyticsService: AnalyticsService by lazy { container!!.analyticsService }

    /**
     * Set in onAttach and cleared in onDetach. It is the single source for every lazily built
     * dependency above.
     */
    private var container: OnCallViewContainer? = null

    /**
     * Built on first use, which is in onResume, and reused for the fragment's lifetime.
     * addListener and removeListener attach and detach this fragment as its listener.
     */
    private val callControllerPresenter: CallControllerPresenter by lazy {
        CallControllerPresenter(
            view = this,
            onHoldManager = onHoldManager,
            speakerManager = speakerManager,
            telephoneManager = telephoneManager,
            mainDispatcher = mainDispatcher,
            analyticsService = analyticsService
        )
    }

    private val onCallTransferPresenter: OnCallTransferPresenter by lazy {
        OnCallTransferPresenter(
            transferManager = transferManager,
            telephoneManager = telephoneManager,
            analyticsService = analyticsService,
            mainDispatcher = mainDispatcher,
            navigator = navigator
        )
    }

    /**
     * Maps post-call state to navigation. A LOADED state with status ENABLED opens the post-call
     * view. DISABLED, DISCARDED or SUBMITTED go back. Any other status is ignored. IDLE also goes
     * back, and other state names do nothing. Each navigating branch first resets the transfer
     * presenter.
     */
    private val postCallListener: StateListener<PostCall> by lazy {
        object : StateListener<PostCall> {
            override fun onStateUpdate(state: State<PostCall>) {
                // The whole reaction is queued on mainDispatcher rather than run in the caller's
                // context, because it touches the transfer presenter and the navigator.
                mainDispatcher.dispatch {
                    when {
                        state.name == State.Name.LOADED -> {
                            // A LOADED state is assumed to carry a value; a null value here
                            // throws.
                            when (state.value!!.status) {
                                PostCall.Status.ENABLED -> {
                                    onCallTransferPresenter.resetTransfer()
                                    navigator.navigateToPostCallView()
                                }
                                PostCall.Status.DISABLED, PostCall.Status.DISCARDED, PostCall.Status.SUBMITTED -> {
                                    onCallTransferPresenter.resetTransfer()
                                    navigator.navigateBack()
                                }
                                else -> {}
                            }
                        }

                        state.name == State.Name.IDLE -> {
                            onCallTransferPresenter.resetTransfer()
                            navigator.navigateBack()
                        }
                    }
                }
            }
        }
    }

    private val informationListener: CallInformationPresenter by lazy {
        CallInformationPresenter(this, mainDispatcher)
    }

    private val recordingPresenter: OnCallRecordingPresenter by lazy {
        OnCallRecordingPresenter(this, mainDispatcher, callRecordingManager)
    }

    /**
     * The string is resolved inside the lazy block, so this needs an attached fragment. It is
     * first read in registerManagers, which runs after onAttach.
     */
    private val contactListener: OnCallContactPresenter by lazy {
        val multipleContactsString = getString(R.string.fragment_on_call_multiple_contacts_text)
        OnCallContactPresenter(this, mainDispatcher, multipleContactsString)
    }

    private val contextListener: CallContextPresenter by lazy {
        CallContextPresenter(
            view = this,
            featureFlagManager = featureFlagManager,
            featureFlagRepository = featureFlagRepository,
            mainDispatcher = mainDispatcher
        )
    }

    private val hangUpListener: View.OnClickListener by lazy {
        View.OnClickListener {
            callControllerPresenter.hangUp()
        }
    }

    /**
     * Holds only the most recently opened tablet menu popup. It is replaced on each open and
     * dropped in onDestroyView.
     */
    private var tabletPopupView: MoreOptionsTabletPopupView? = null

    private val moreListener: View.OnClickListener by lazy {
        View.OnClickListener {
            openMoreMenu()
        }
    }

    private val onCallMoreOptionsPresenter: OnCallMoreOptionsPresenter by lazy {
        OnCallMoreOptionsPresenter(
            mainDispatcher = mainDispatcher,
            callRecordingManager = callRecordingManager,
            transferManager = transferManager,
            onHoldManager = onHoldManager
        )
    }

    /**
     * Back first closes an open dial pad and only navigates back when the pad is already hidden.
     * dialPadIsVisible is updated together with the view so that the saved state matches what is
     * on screen.
     */
    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                if (binding.dtmfDialPadView.visibility == View.VISIBLE) {
                    dialPadIsVisible = false
                    binding.dtmfDialPadView.visibility = View.GONE
                } else {
                    navigator.navigateBack()
                }
            }
        }
    }

    /**
     * Forwards each DTMF input string from the dial pad to the call controller presenter
     * unchanged.
     */
    private val dialerInputAction: (dial: String) -> Unit by lazy {
        { inputNumber ->
            callControllerPresenter.sendDigit(inputNumber)
        }
    }

    private val speakerViewListener: View.OnClickListener by lazy {
        View.OnClickListener {
            callControllerPresenter.toggleSpeaker()
        }
    }

    private val muteListener: View.OnClickListener by lazy {
        View.OnClickListener {
            callControllerPresenter.toggleMute()
        }
    }

    private val onHoldControlListener: View.OnClickListener by lazy {
        View.OnClickListener {
            callControllerPresenter.toggleOnHold()
        }
    }

    private val createContactListener: View.OnClickListener by lazy {
        View.OnClickListener {
            navigator.navigateToCreateFirstContactView()
        }
    }

    private val selectContactListener: View.OnClickListener by lazy {
        View.OnClickListener {
            navigator.navigateToSelectContactView()
        }
    }

    /**
     * Opens the dial pad. The flag and the view visibility are changed together, for the same
     * reason as in the back handler.
     */
    private val dialPadDisplayListener: View.OnClickListener by lazy {
        View.OnClickListener {
            dialPadIsVisible = true
            binding.dtmfDialPadView.visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors the dial pad's visibility so onSaveInstanceState can store it. Every place that
     * shows or hides the pad must update it.
     */
    private var dialPadIsVisible = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast if the host cannot supply the dependencies, instead of failing later on a
        // lazy read.
        if (context is OnCallViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${OnCallViewContainer::class.java.simpleName}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a saved bundle the field keeps false. A bundle without the key also gives false,
        // since getBoolean defaults to false.
        savedInstanceState?.let {
            dialPadIsVisible = it.getBoolean(DIAL_PAD_VIEW_VISIBILITY)
        }
        // Applied on every view creation so a recreated view shows the pad in its saved state.
        binding.dtmfDialPadView.visibility = if (dialPadIsVisible) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is written before super, next to whatever the base class saves.
        outState.putBoolean(DIAL_PAD_VIEW_VISIBILITY, dialPadIsVisible)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Outside multi-window, manager listeners live only between resume and pause. In
        // multi-window they are handled in onStart/onStop instead, so they stay registered while
        // the fragment is started but paused.
        if (!container!!.deviceConfigurationProvider.isInMultiWindow()) {
            registerManagers()
        }
        // Listener and click bindings are redone on every resume and cleared in onPause, so no
        // button reacts while the fragment is paused.
        callControllerPresenter.addListener(this)
        utilityBarBinding.hangUpButton.setOnClickListener(hangUpListener)
        utilityBarBinding.speakerButton.setOnClickListener(speakerViewListener)
        utilityBarBinding.onHoldButton.setOnClickListener(onHoldControlListener)
        utilityBarBinding.muteButton.setOnClickListener(muteListener)
        binding.contactDetailsCard.setAddClickListener(createContactListener)
        binding.contactDetailsCard.setSelectClickListener(selectContactListener)
        utilityBarBinding.dialpadButton.setOnClickListener(dialPadDisplayListener)
        binding.dtmfDialPadView.setDTMFInputAction(dialerInputAction)
        backButton.setOnClickListener(onBackClickListener)
        utilityBarBinding.moreOptionsButton.setOnClickListener(moreListener)
    }

    override fun onPause() {
        if (!container!!.deviceConfigurationProvider.isInMultiWindow()) {
            unregisterManagers()
        }
        // The more-options presenter also drops the listener added when a tablet popup was opened.
        callControllerPresenter.removeListener()
        onCallMoreOptionsPresenter.removeListener()
        // Passing null detaches each click listener bound in onResume, mirroring it one for one.
        utilityBarBinding.hangUpButton.setOnClickListener(null)
        utilityBarBinding.speakerButton.setOnClickListener(null)
        utilityBarBinding.onHoldButton.setOnClickListener(null)
        utilityBarBinding.muteButton.setOnClickListener(null)
        binding.contactDetailsCard.setAddClickListener(null)
        binding.contactDetailsCard.setSelectClickListener(null)
        utilityBarBinding.dialpadButton.setOnClickListener(null)
        binding.dtmfDialPadView.setDTMFInputAction(null)
        backButton.setOnClickListener(null)
        utilityBarBinding.moreOptionsButton.setOnClickListener(null)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // The multi-window counterpart of the registration in onResume: the same check picks which
        // pair of callbacks owns registration.
        if (container!!.deviceConfigurationProvider.isInMultiWindow()) {
            registerManagers()
        }
    }

    override fun onStop() {
        if (container!!.deviceConfigurationProvider.isInMultiWindow()) {
            unregisterManagers()
        }
        super.onStop()
    }

    /**
     * Attaches every manager listener and the transfer presenter's view. unregisterManagers undoes
     * the same six registrations.
     */
    private fun registerManagers() {
        postCallManager.registerListener(postCallListener)
        callInformationManager.registerListener(informationListener)
        onCallTransferPresenter.addListener(this)
        callRecordingManager.registerListener(recordingPresenter)
        onCallContactManager.registerListener(contactListener)
        contextManager.registerListener(contextListener)
    }

    private fun unregisterManagers() {
        postCallManager.unregisterListener(postCallListener)
        callInformationManager.unregisterListener(informationListener)
        onCallTransferPresenter.removeListener()
        onCallContactManager.unregisterListener(contactListener)
        callRecordingManager.unregisterListener(recordingPresenter)
        contextManager.unregisterListener(contextListener)
    }

    override fun onDetach() {
        // Cleared before super. Lazy dependencies already read keep their cached values, but any
        // not yet read would now fail on access.
        container = null
        super.onDetach()
    }

    override fun onDestroyView() {
        // Drops the popup reference with the view so it is not kept past the view's lifetime.
        tabletPopupView = null
        super.onDestroyView()
    }

    /**
     * Showing either contact section also makes the whole card visible. The hide methods only hide
     * their own section and leave the card's visibility as it is.
     */
    override fun showCreateContact() {
        binding.contactDetailsCard.setCreateContactVisibility(View.VISIBLE)
        binding.contactDetailsCard.visibility = View.VISIBLE
    }

    override fun hideCreateContact() {
        binding.contactDetailsCard.setCreateContactVisibility(View.GONE)
    }

    /**
     * selectableContent, which may be null, is passed through to the card unchanged.
     */
    override fun showSelectContact(selectableContent: String?) {
        binding.contactDetailsCard.setSelectContactVisibility(View.VISIBLE, selectableContent)
        binding.contactDetailsCard.visibility = View.VISIBLE
    }

    override fun hideSelectContact() {
        binding.contactDetailsCard.setSelectContactVisibility(View.GONE)
    }

    override fun showContactSelectionError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_on_call_selection_error_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Switches the layout to active-call mode: header icon, label and colour change, call controls
     * hide and the utility bar shows.
     */
    override fun showOnCallMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_on_call)
        binding.widgetHeaderCall.callType.setText(R.string.fragment_on_call_type_text)
        binding.widgetHeaderCall.callType.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.callTypeGreen700OrDark)
        )
        binding.callControlsContainer.visibility = View.GONE
        binding.utilityActionsContainer.visibility = View.VISIBLE

        (binding.callCardsScrollView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The scroll view's layout params are changed in place so its bottom is anchored to
            // the top of the now-visible utility bar.
            bottomToTop = binding.utilityActionsContainer.id
        }
    }

    override fun showActiveMute() {
        utilityBarBinding.muteButton.isSelected = true
    }

    override fun showDeactivateMute() {
        utilityBarBinding.muteButton.isSelected = false
    }

    /**
     * The dial pad button and the more-options button are mutually exclusive. When more options is
     * shown, the dial pad is reached through dialPadAction from the menu.
     */
    override fun showMoreOptions() {
        utilityBarBinding.dialpadButton.visibility = View.GONE
        utilityBarBinding.moreOptionsButton.visibility = View.VISIBLE
    }

    override fun hideMoreOptions() {
        utilityBarBinding.dialpadButton.visibility = View.VISIBLE
        utilityBarBinding.moreOptionsButton.visibility = View.GONE
    }

    override fun showPauseRecordingMessage() {
        CobaltToast.makeText(requireContext(), R.string.stop_recording_message, Toast.LENGTH_SHORT).show()
    }

    override fun showPauseRecordingErrorMessage() {
        CobaltToast.makeErrorText(requireContext(), R.string.stop_recording_error, Toast.LENGTH_SHORT).show()
    }

    override fun showPauseRecordingSuccessfulMessage() {
        CobaltToast.makeSuccessTextGreen(requireContext(), R.string.stop_recoding_successful, Toast.LENGTH_SHORT).show()
    }

    override fun showStartRecordingMessage() {
        CobaltToast.makeText(requireContext(), R.string.start_recording_message, Toast.LENGTH_SHORT).show()
    }

    override fun showStartRecordingSuccessfulMessage() {
        CobaltToast.makeSuccessTextGreen(requireContext(), R.string.start_recoding_successful, Toast.LENGTH_SHORT).show()
    }

    override fun showStartRecordingErrorMessage() {
        CobaltToast.makeErrorText(requireContext(), R.string.start_recording_error, Toast.LENGTH_SHORT).show()
    }

    override fun showSpeakerOff() {
        utilityBarBinding.speakerButton.isSelected = false
    }

    override fun showSpeakerOn() {
        utilityBarBinding.speakerButton.isSelected = true
    }

    override fun showOnHoldError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_on_call_hold_error, Toast.LENGTH_SHORT).show()
    }

    override fun showOnHoldLoading() {
        // INVISIBLE rather than GONE keeps the hold button's space in the layout while the spinner
        // shows in its place.
        utilityBarBinding.onHoldButton.visibility = View.INVISIBLE
        utilityBarBinding.onHoldLoading.visibility = View.VISIBLE
    }

    override fun hideOnHoldLoading() {
        utilityBarBinding.onHoldButton.visibility = View.VISIBLE
        utilityBarBinding.onHoldLoading.visibility = View.INVISIBLE
    }

    override fun showHold() {
        utilityBarBinding.onHoldButton.isSelected = true
    }

    override fun showUnHold() {
        utilityBarBinding.onHoldButton.isSelected = false
    }

    /**
     * Tablets get an anchored popup. Phones get a child fragment.
     */
    private fun openMoreMenu() {
        if (deviceConfigurationProvider.isTablet()) {
            openTabletOpenMoreMenu()
        } else {
            openPhoneMoreMenu()
        }
    }

    /**
     * Positions the popup just above the utility bar. popupHeight is height minus item margin,
     * both in pixels as Floats. For example, a height of 200 and a margin of 16 give 184. xOffSet
     * is the button's x minus half its integer width: x 600.0 with width 48 gives 576. yOffSet
     * with a container top of 1000 is 1000 - 184 = 816.
     */
    private fun openTabletOpenMoreMenu() {
        val popupHeight = resources.getDimension(R.dimen.on_call_more_options_height) -
            resources.getDimension(R.dimen.on_call_more_options_item_margin)
        val xOffSet = (
            utilityBarBinding.moreOptionsButton.x -
                (utilityBarBinding.moreOptionsButton.width / 2)
            ).toInt()
        // Since the PopupView is going to be anchored at the bottom, this calculation tells the
        // offset so we can adapt the view to be shown where we want.
        val yOffSet = binding.utilityActionsContainer.top - popupHeight.toInt()

        // A new popup is created on every open. The old reference is simply overwritten.
        tabletPopupView = MoreOptionsTabletPopupView(
            context = requireContext(),
            moreOptionsConfigurationProvider = this
        )
        tabletPopupView!!.showAtLocation(
            utilityBarBinding.moreOptionsButton,
            Gravity.NO_GRAVITY,
            xOffSet,
            yOffSet
        )
        // The popup is added as the more-options presenter's listener only after it is shown.
        // onPause removes it.
        onCallMoreOptionsPresenter.addListener(tabletPopupView!!)
    }

    private fun openPhoneMoreMenu() {
        // Shown through childFragmentManager, so the menu fragment belongs to this fragment, with
        // a fixed tag.
        OnCallMoreOptionsFragment().show(childFragmentManager, "OnCallFragment->OnCallMoreOptionsFragment")
    }

    /**
     * Each read of these properties returns a fresh lambda. This one opens the dial pad, keeps the
     * flag in sync and records the dial-pad event through the call controller presenter.
     */
    override val dialPadAction: () -> Unit get() =
        {
            dialPadIsVisible = true
            binding.dtmfDialPadView.visibility = View.VISIBLE
            callControllerPresenter.trackOnCallDialpad()
        }

    override val startRecordingButtonAction: () -> Unit get() =
        {
            recordingPresenter.startRecording()
        }

    override val stopRecordingButtonAction: () -> Unit get() =
        {
            recordingPresenter.pauseRecording()
        }

    /**
     * Records the transfer event, then passes the blind-transfer flag on to the pre-transfer
     * navigation.
     */
    override val transferAction: (isBlindTransfer: Boolean) -> Unit get() =
        {
            onCallTransferPresenter.trackOnCallTransfer()
            onCallTransferPresenter.navigateToPreTransferView(it)
        }

    override fun showRecordingIndicator() {
        binding.widgetHeaderCall.recIndicator.visibility = View.VISIBLE
    }

    override fun hideRecordingIndicator() {
        binding.widgetHeaderCall.recIndicator.visibility = View.GONE
    }

    /**
     * During a warm transfer, the header hides the via text and shows the transfer label. The
     * title shows detail, the subtitle shows contactName inside a formatted label, and the avatar
     * becomes a headset icon.
     */
    override fun showTransferSpeakingInfo(detail: String, contactName: String) {
        binding.widgetHeaderCall.viaText.visibility = View.GONE
        binding.widgetHeaderCall.viaPhoneNumber.visibility = View.VISIBLE
        binding.widgetHeaderCall.viaPhoneNumber.setText(R.string.fragment_pre_call_warm_transfer_text)
        binding.widgetHeaderCall.phoneToolbarTitle.text = detail
        binding.widgetHeaderCall.phoneToolbarSubtitle.text = getString(R.string.fragment_pre_call_transfer_contact_label, contactName)
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_headset_mic)
    }

    /**
     * Only restores the default avatar image. The header text set during the transfer is left
     * unchanged here.
     */
    override fun showTransferCompletedInfo(detail: String, contactName: String) {
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_avatar)
    }

    override fun setTransferContactOnHold() {
        binding.contactDetailsCard.setContactStatus(
            getString(R.string.transfer_details_contact_on_hold),
            R.drawable.ic_transfer_hold
        )
    }

    override fun setTransferContactSpeaking() {
        binding.contactDetailsCard.setContactStatus(
            getString(R.string.transfer_details_contact_speaking),
            R.drawable.ic_transfer_speaking
        )
    }

    override fun showDisconnectedMessage() {
        CobaltToast.makeInfoText(requireContext(), R.string.contact_disconnected_error, Toast.LENGTH_SHORT).show()
    }

    override fun showBlindTransferSuccessMessage() {
        CobaltToast.makeSuccessTextGreen(requireContext(), R.string.call_transferred_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The name under which this screen is reported.
     */
    override fun screenName() = "OnCall"

    companion object {
        /**
         * Bundle key for the dial pad visibility flag saved in onSaveInstanceState and read in
         * onViewCreated.
         */
        const val DIAL_PAD_VIEW_VISIBILITY = "DIAL_PAD_VIEW_VISIBILITY"
    }
}
