/*
 * Renders the screen shown while the agent is handing a live call over to another agent or ring
 * group, and turns taps into calls on a TransferPresenter. The host activity, which must implement
 * TransferViewContainer, supplies the managers, navigator, dispatcher and back button, all of
 * which are read lazily after onAttach. Button, dial pad, add-to-call and back handlers are bound
 * in onResume and cleared in onPause, and the presenter's listener is added and removed at the
 * same points. The presenter calls back through the TransferView methods to switch header modes,
 * labels, button states and toasts.
 */
package com.jalvifen.agent.telephone.transfer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.FragmentOnCallTransferBinding
import com.jalvifen.agent.navigation.OnBackClickListener

/**
 * Implements TransferView, so each show, hide, enable and disable method below only changes views
 * or shows a toast; the call state behind those calls is decided by the presenter.
 */
class OnTransferFragment : WhitelistNavigatorFragment<FragmentOnCallTransferBinding>(),
    TransferView {

    /**
     * Set only in onAttach; it stays null before then, so touching any lazy property below before
     * attachment throws a NullPointerException.
     */
    private var container: TransferViewContainer? = null
    /**
     * Stays false on a fresh start, so the dial pad begins hidden; it is only overwritten from a
     * saved bundle in onViewCreated.
     */
    private var dialPadIsVisible = false

    /**
     * Each lazy value is read from the container once and then cached for the fragment's lifetime,
     * so a later attach to a different host keeps the first host's objects.
     */
    private val transferManager by lazy { container!!.transferManager }
    private val navigator by lazy { container!!.navigator }
    private val dispatcher by lazy { container!!.mainDispatcher }
    /**
     * Internal rather than private, so code elsewhere in the module can reach the same telephone
     * manager the presenter uses.
     */
    internal val telephoneManager by lazy { container!!.telephoneManager }
    private val speakerManager by lazy { container!!.speakerManager }
    private val backButton by lazy { container!!.backButton }

    /**
     * The listeners are built lazily so that the same instances are set in onResume each time
     * instead of new objects being made on every resume.
     */
    private val cancelButtonListener by lazy {
        View.OnClickListener {
            presenter.onCancelClick()
        }
    }

    private val transferButtonListener by lazy {
        View.OnClickListener {
            presenter.transfer()
        }
    }

    private val muteListener by lazy {
        View.OnClickListener {
            presenter.toggleMute()
        }
    }

    private val speakerListener by lazy {
        View.OnClickListener {
            presenter.toggleSpeaker()
        }
    }

    /**
     * Only shows the pad; hiding it again is left to the back button handler.
     */
    private val dialPadDisplayListener by lazy {
        View.OnClickListener {
            binding.dtmfDialPadView.visibility = View.VISIBLE
        }
    }

    // Back only hides the dial pad when it is showing
    private val onBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                if (binding.dtmfDialPadView.visibility == View.VISIBLE) {
                    binding.dtmfDialPadView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * DTMF digits go straight to the telephone manager and do not pass through the presenter.
     */
    private val dialerInputAction by lazy {
        { input: String ->
            telephoneManager.sendDigit(input)
        }
    }

    private val addToCallAction by lazy {
        {
            presenter.addContactToCall()
        }
    }

    /**
     * Built on first use with this fragment as the view; onResume is normally that first use, and
     * by then onAttach has set the container the arguments come from.
     */
    internal val presenter by lazy {
        TransferPresenter(
            this,
            dispatcher,
            telephoneManager,
            transferManager,
            speakerManager,
            navigator
        )
    }

    override fun screenName() = "OnTransfer"

    /**
     * Fails fast with an IllegalStateException when the host cannot supply the transfer
     * dependencies, rather than failing later on first lazy access.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TransferViewContainer) {
            this.container = context
        } else {
            error("Context must implement on ${TransferViewContainer::class.java.simpleName}")
        }
    }

    /**
     * Restores dial pad visibility across recreation; the value stored by onSaveInstanceState is
     * the pad's actual visibility at that moment, not the field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            dialPadIsVisible = savedInstanceState.getBoolean(DIAL_PAD_VIEW_VISIBILITY)
        }

        binding.dtmfDialPadView.visibility = if (dialPadIsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Reads the live view state, so a pad opened by the dial pad button or closed by back is saved
     * correctly even though those handlers never update dialPadIsVisible.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(DIAL_PAD_VIEW_VISIBILITY, binding.dtmfDialPadView.visibility == View.VISIBLE)
        super.onSaveInstanceState(outState)
    }

    /**
     * Handlers are attached only while resumed, so taps made before resume or after pause never
     * reach the presenter or the telephone manager.
     */
    override fun onResume() {
        super.onResume()
        presenter.addListener(this)
        binding.mergeOnTransferUtilityBar.cancelButton.setOnClickListener(cancelButtonListener)
        binding.mergeOnTransferUtilityBar.transferButton.setOnClickListener(transferButtonListener)
        binding.mergeOnTransferUtilityBar.muteButton.setOnClickListener(muteListener)
        binding.mergeOnTransferUtilityBar.speakerButton.setOnClickListener(speakerListener)
        binding.mergeOnTransferUtilityBar.dialpadButton.setOnClickListener(dialPadDisplayListener)
        binding.dtmfDialPadView.setDTMFInputAction(dialerInputAction)
        binding.transferCard.setAddToCallAction(addToCallAction)

        // The back button belongs to the host, so it must be cleared in onPause to keep the host
        // from calling into this fragment once it is paused.
        backButton.setOnClickListener(onBackClickListener)
    }

    /**
     * Undoes every registration done in onResume, in the same set, before calling through to the
     * base class.
     */
    override fun onPause() {
        presenter.removeListener()
        binding.mergeOnTransferUtilityBar.cancelButton.setOnClickListener(null)
        binding.mergeOnTransferUtilityBar.transferButton.setOnClickListener(null)
        binding.mergeOnTransferUtilityBar.muteButton.setOnClickListener(null)
        binding.mergeOnTransferUtilityBar.speakerButton.setOnClickListener(null)
        binding.mergeOnTransferUtilityBar.dialpadButton.setOnClickListener(null)
        binding.dtmfDialPadView.setDTMFInputAction(null)
        binding.transferCard.setAddToCallAction(null)
        backButton.setOnClickListener(null)
        super.onPause()
    }

    /**
     * Passes false for attachToParent because the fragment framework adds the returned root view
     * to the container itself.
     */
    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOnCallTransferBinding {
        // The container parameter here is the parent ViewGroup and shadows the
        // TransferViewContainer field inside this method.
        return FragmentOnCallTransferBinding.inflate(inflater, container, false)
    }

    /**
     * Unlike showAnsweredMode this leaves extraSpace untouched, so its visibility is whatever an
     * earlier call set.
     */
    override fun showRingingMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_dialing)
        binding.widgetHeaderCall.callType.setText(R.string.fragment_pre_call_dialing_type_text)
        binding.widgetHeaderCall.callType.setTextColor(
            requireContext().getColor(R.color.dialingTextColorLightOrDark)
        )
        binding.widgetHeaderCall.majorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.incomingCallMajorCircleBackgroundLightOrDark)
        binding.widgetHeaderCall.mediumCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.mediumCircleColorDialing)
        binding.widgetHeaderCall.minorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.outboundCallMinorCircleBackgroundLightOrDark)
    }

    override fun showAnsweredMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_on_call)
        binding.widgetHeaderCall.callType.setText(R.string.fragment_on_call_type_text)
        binding.widgetHeaderCall.callType.setTextColor(
            requireContext().getColor(R.color.callTypeGreen700OrDark)
        )
        binding.widgetHeaderCall.majorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.majorCircleColor)
        binding.widgetHeaderCall.mediumCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.mediumCircleColor)
        binding.widgetHeaderCall.minorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.onCallMinorCircleBackgroundLightOrDark)

        // Hiding the spacer here collapses the gap kept under the header while ringing.
        binding.widgetHeaderCall.extraSpace.visibility = View.GONE
    }

    /**
     * Changes only the avatar, circle colours, title and subtitle; the call icon and call type
     * text set by the ringing or answered mode stay as they were.
     */
    override fun showConferenceMode(agentName: String) {
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_social_group)
        binding.widgetHeaderCall.majorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.majorCircleColor)
        binding.widgetHeaderCall.mediumCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.mediumCircleColor)
        binding.widgetHeaderCall.minorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.onCallMinorCircleBackgroundLightOrDark)
        // The subtitle is formatted with the other agent's name, for example a name passed as
        // agentName is placed into the conference subtitle string.
        binding.widgetHeaderCall.phoneToolbarTitle.setText(R.string.fragment_transfer_conference_label)
        binding.widgetHeaderCall.phoneToolbarSubtitle.text =
            getString(R.string.fragment_transfer_conference_subtitle, agentName)
    }

    override fun showCallingToLabel(label: String) {
        binding.widgetHeaderCall.phoneToolbarTitle.text = label
    }

    /**
     * The blind and warm labels share one text appearance and differ only in their string.
     */
    override fun showBlindTransferLabel() {
        binding.widgetHeaderCall.viaPhoneNumber.setText(R.string.blind_transfer_fragment_title)
        binding.widgetHeaderCall.viaPhoneNumber.setTextAppearance(R.style.TextAppearance_Cobalt_Call_TransferType)
    }

    override fun showWarmTransferLabel() {
        binding.widgetHeaderCall.viaPhoneNumber.setText(R.string.warm_transfer_fragment_title)
        binding.widgetHeaderCall.viaPhoneNumber.setTextAppearance(R.style.TextAppearance_Cobalt_Call_TransferType)
    }

    /**
     * The card method takes the full name first, so the arguments are passed in the reverse of
     * this method's order.
     */
    override fun showContactNameAndInitials(initials: String, fullName: String) {
        binding.transferCard.setContactNameAndInitials(fullName, initials)
    }

    override fun showContactPhoneNumber(phone: String) {
        binding.transferCard.setContactPhoneNumber(phone)
    }

    override fun enableTransferButton() {
        binding.mergeOnTransferUtilityBar.transferButton.isEnabled = true
    }

    override fun disableTransferButton() {
        binding.mergeOnTransferUtilityBar.transferButton.isEnabled = false
    }

    override fun showSpeakerSelected() {
        binding.mergeOnTransferUtilityBar.speakerButton.isSelected = true
    }

    override fun showSpeakerUnselected() {
        binding.mergeOnTransferUtilityBar.speakerButton.isSelected = false
    }

    override fun showCancelButtonLoading() {
        binding.mergeOnTransferUtilityBar.cancelButton.showLoading()
    }

    override fun enableCancelButton() {
        binding.mergeOnTransferUtilityBar.cancelButton.isEnabled = true
    }

    override fun disableCancelButton() {
        binding.mergeOnTransferUtilityBar.cancelButton.isEnabled = false
    }

    override fun hideCancelButtonLoading() {
        binding.mergeOnTransferUtilityBar.cancelButton.hideLoading()
    }

    override fun showMutedIconSelected() {
        binding.mergeOnTransferUtilityBar.muteButton.isSelected = true
    }

    override fun showMutedIconUnselected() {
        binding.mergeOnTransferUtilityBar.muteButton.isSelected = false
    }

    /**
     * Every toast method calls requireContext, which throws IllegalStateException if the presenter
     * calls it while the fragment is detached.
     */
    override fun showTransferFailedMessage() {
        val context = requireContext()
        CobaltToast.makeErrorText(
            context,
            R.string.transfer_start_error_message,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showSuccessMessage() {
        val context = requireContext()
        CobaltToast.makeSuccessTextGreen(
            context,
            R.string.complete_transfer_success,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showContactDisconnectedMessage() {
        val context = requireContext()
        CobaltToast.makeInfoText(
            context,
            R.string.contact_disconnected_error,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showTransferInterruptedContactDisconnectedMessage() {
        val context = requireContext()
        CobaltToast.makeInfoText(
            context,
            R.string.transfer_interrupted_contact_disconnected_error,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showCancelTransferErrorMessage() {
        val context = requireContext()
        CobaltToast.makeErrorText(
            context,
            R.string.cancel_transfer_error,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showCancelTransferSuccessMessage() {
        val context = requireContext()
        CobaltToast.makeSuccessTextGreen(
            context,
            R.string.cancel_transfer_success,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showOtherAgentHangUpErrorMessage() {
        val context = requireContext()
        CobaltToast.makeErrorText(
            context,
            R.string.transfer_other_agent_hangup_error_message,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun showTransferToRingGroupIcon() {
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_ring_group_white)
    }

    override fun showTransferToAgentIcon() {
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_headset_white)
    }

    /**
     * The subtitle and the spacer swap visibility, so exactly one of them is shown after this or
     * after hideWaitingForAgentSubtitle.
     */
    override fun showWaitingForAgentSubtitle() {
        binding.widgetHeaderCall.apply {
            phoneToolbarSubtitle.visibility = View.VISIBLE
            extraSpace.visibility = View.GONE
            phoneToolbarSubtitle.setText(R.string.show_waiting_for_available_agent)
        }
    }

    override fun hideWaitingForAgentSubtitle() {
        binding.widgetHeaderCall.apply {
            phoneToolbarSubtitle.visibility = View.GONE
            extraSpace.visibility = View.VISIBLE
        }
    }

    /**
     * Besides setting the status text with a speaking icon, this also enables the add-to-call
     * button, which the on-hold and disconnected states do not do.
     */
    override fun setTransferContactSpeaking() {
        binding.transferCard.apply {
            setContactStatusTextWithIcon(
                getString(R.string.transfer_details_contact_speaking),
                R.drawable.ic_transfer_speaking
            )
            showContactStatus()
            enableAddToCallButton()
        }
    }

    /**
     * Leaves the add-to-call button in whatever state it was, so a button enabled while speaking
     * stays enabled on hold unless the presenter disables it.
     */
    override fun setTransferContactOnHold() {
        binding.transferCard.apply {
            setContactStatusTextWithIcon(
                getString(R.string.transfer_details_contact_on_hold),
                R.drawable.ic_transfer_hold
            )
            showContactStatus()
        }
    }

    /**
     * Uses plain status text with no icon, unlike the speaking and on-hold states.
     */
    override fun setTransferContactOnDisconnected() {
        binding.transferCard.apply {
            setContactStatusText(getString(R.string.transfer_details_contact_disconnected))
            showContactStatus()
        }
    }

    /**
     * Makes the button visible before enabling it, so this also undoes an earlier
     * hideAddToCallButton.
     */
    override fun enableAddToCallButton() {
        binding.transferCard.apply {
            showAddToCallButton()
            enableAddToCallButton()
        }
    }

    /**
     * Also makes the button visible, so the button is shown but cannot be tapped rather than
     * hidden.
     */
    override fun disableAddToCallButton() {
        binding.transferCard.apply {
            showAddToCallButton()
            disableAddToCallButton()
        }
    }

    override fun showAddToCallButtonLoading() {
        binding.transferCard.showAddToCallButtonLoading()
    }

    override fun hideToCallButtonLoading() {
        binding.transferCard.hideAddToCallButtonLoading()
    }

    override fun hideAddToCallButton() {
        binding.transferCard.hideAddToCallButton()
    }

    override fun showAddToCallErrorMessage() {
        val context = requireContext()
        CobaltToast.makeText(
            context,
            R.string.add_to_call_transfer_error_message,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * The name or number is formatted into the success string before the toast is built, so the
     * toast gets finished text instead of a resource id.
     */
    override fun showAddToCallSuccessMessage(contactNameOrPhoneNumber: String) {
        val context = requireContext()
        val successMessage = getString(
            R.string.add_to_call_transfer_success_message,
            contactNameOrPhoneNumber
        )

        CobaltToast.makeText(
            context,
            successMessage,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onViewCreated; changing it on one side only
         * would lose the dial pad state on recreation.
         */
        private const val DIAL_PAD_VIEW_VISIBILITY = "DIAL_PAD_VIEW_VISIBILITY"
    }
}
