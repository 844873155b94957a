/*
 * Shows the screen for a call that is ringing or dialing before it connects, and wires presenters
 * to managers supplied by the hosting activity. The host must implement InboundViewContainer.
 * onAttach stores it, and every lazy dependency reads from it, so none of them may be first
 * touched before attach. Listeners are registered in onResume and removed in onPause, so manager
 * updates reach the presenters only while the fragment is resumed. The presenters call back
 * through the PreCallView and PreCallTransferView methods to switch between the ringing and
 * dialing layouts and to show transfer details.
 */
package com.jalvifen.agent.telephone.precall

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalvifen.agent.R
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.base.BaseCallFragment
import com.jalvifen.agent.telephone.context.ContextManager
import com.jalvifen.agent.telephone.inbound.InboundViewContainer
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.CallInformationPresenter
import com.jalvifen.agent.telephone.oncall.CallContextPresenter
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.transfer.TransferManager

class PreCallFragment : BaseCallFragment(), PreCallView, PreCallTransferView {

    /**
     * Set in onAttach and cleared in onDetach. The lazy fields below force-unwrap it, so a first
     * access outside that window throws. Once a lazy value is created it is cached, so it keeps
     * the objects from this container even after the field is cleared.
     */
    private var container: InboundViewContainer? = null

    private val navigator: Navigator by lazy { container!!.navigator }
    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }
    private val callInformationManager: CallInformationManager by lazy { container!!.callInformationManager }
    private val contactManager: OnCallContactManager by lazy { container!!.onCallContactManager }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    /**
     * Built on first use in onResume. It receives this fragment as its PreCallView, so presenter
     * callbacks land in the methods below.
     */
    private val telephoneListener: PreCallPresenter by lazy {
        PreCallPresenter(navigator, this, mainDispatcher)
    }
    private val informationListener: CallInformationPresenter by lazy {
        CallInformationPresenter(this, mainDispatcher)
    }

    private val contextManager: ContextManager by lazy { container!!.contextManager }
    private val featureFlagManager: FeatureFlagManager by lazy { container!!.featureFlagManager }
    private val featureFlagRepository: FeatureFlagRepository by lazy { container!!.featureFlagRepository }
    private val transferManager: TransferManager by lazy { container!!.transferManager }

    private val contextListener: CallContextPresenter by lazy {
        CallContextPresenter(
            this,
            featureFlagManager,
            featureFlagRepository,
            mainDispatcher
        )
    }
    /**
     * getString runs when this presenter is created, so it needs an attached context. In practice
     * that is the first onResume.
     */
    private val contactListener: PreCallContactPresenter by lazy {
        PreCallContactPresenter(
            this,
            getString(R.string.fragment_pre_multiple_contacts_text),
            mainDispatcher
        )
    }
    private val transferPresenter: PreCallTransferPresenter by lazy {
        PreCallTransferPresenter(transferManager, mainDispatcher)
    }

    /**
     * Accept and reject just forward to telephoneManager. They are attached to the buttons only
     * between onResume and onPause.
     */
    private val acceptListener: View.OnClickListener by lazy {
        View.OnClickListener { telephoneManager.accept() }
    }
    private val rejectListener: View.OnClickListener by lazy {
        View.OnClickListener { telephoneManager.reject() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time rather than later at the first lazy access, when the host cannot
        // supply the managers.
        if (context !is InboundViewContainer) {
            throw IllegalStateException("Context must implement ${InboundViewContainer::class.java.simpleName}")
        }
        this.container = context
    }

    override fun onResume() {
        super.onResume()

        // Each registration here has a matching removal in onPause. Adding one without the other
        // would leave a manager holding a presenter that updates this fragment's views after it
        // pauses.
        telephoneManager.registerListener(telephoneListener)
        callInformationManager.registerListener(informationListener)
        contactManager.registerListener(contactListener)
        contextManager.registerListener(contextListener)
        transferPresenter.addListener(this)

        binding.acceptButton.setOnClickListener(acceptListener)
        binding.rejectButton.setOnClickListener(rejectListener)
    }

    override fun onPause() {
        // Button handlers are cleared before the listeners are unregistered, so a tap during
        // teardown no longer reaches telephoneManager.
        binding.acceptButton.setOnClickListener(null)
        binding.rejectButton.setOnClickListener(null)

        telephoneManager.unregisterListener(telephoneListener)
        callInformationManager.unregisterListener(informationListener)
        contextManager.unregisterListener(contextListener)
        contactManager.unregisterListener(contactListener)
        transferPresenter.removeListener()

        super.onPause()
    }

    override fun onDetach() {
        // Already-initialized lazy values are not reset by this. If the fragment is attached
        // again, it still uses the managers it first read.
        container = null
        super.onDetach()
    }

    override fun screenName(): String = "PreCall"

    //region PreCallView implementation

    override fun showRingControls() {
        binding.callControlsContainer.visibility = View.VISIBLE
    }

    override fun hideRingControls() {
        binding.callControlsContainer.visibility = View.GONE
    }

    /**
     * Only the major and minor circles are retinted here; the medium circle keeps whatever tint it
     * last had. The minor circle takes the outbound color resource.
     */
    override fun showDialingMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_dialing)
        binding.widgetHeaderCall.callType.setText(R.string.fragment_pre_call_dialing_type_text)
        binding.widgetHeaderCall.callType.setTextColor(
            requireContext().getColor(R.color.dialingTextColorLightOrDark)
        )
        binding.widgetHeaderCall.majorCircle.backgroundTintList =
            requireContext().getColorStateList(
                R.color.incomingCallMajorCircleBackgroundLightOrDark
            )
        binding.widgetHeaderCall.minorCircle.backgroundTintList =
            requireContext().getColorStateList(
                R.color.outboundCallMajorCircleBackgroundLightOrDark
            )
    }

    /**
     * The text color goes through themeColorsController, which may map it to a theme value. When
     * that call returns null, the plain resource color is used.
     */
    override fun showRingingMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_phone_callback)
        themeColorsController.applyWhitelabelTheme(binding.widgetHeaderCall.callIcon)
        val textColor = requireContext().getColor(R.color.ringingTextColorLightOrDark)
        binding.widgetHeaderCall.callType.setTextColor(
            themeColorsController.getActualColorValue(textColor) ?: textColor
        )
        binding.widgetHeaderCall.callType.setText(R.string.fragment_pre_call_incoming_type_text)
        binding.widgetHeaderCall.majorCircle.backgroundTintList = requireContext()
            .getColorStateList(R.color.incomingCallMajorCircleBackgroundLightOrDark)
        binding.widgetHeaderCall.mediumCircle.backgroundTintList = requireContext()
            .getColorStateList(R.color.incomingCallMediumCircleBackgroundLightOrDark)
        binding.widgetHeaderCall.minorCircle.backgroundTintList = requireContext()
            .getColorStateList(R.color.incomingCallMinorCircleBackgroundLightOrDark)

        // Ringing shows the call controls and hides the utility actions. The card scroll view is
        // then anchored above the controls.
        binding.callControlsContainer.visibility = View.VISIBLE
        binding.utilityActionsContainer.visibility = View.GONE

        // The existing layout params object is changed in place. After this, the bottom of the
        // scroll view is constrained to the top of callControlsContainer.
        val parameters =
            binding.callCardsScrollView.layoutParams as ConstraintLayout.LayoutParams
        parameters.bottomToTop = binding.callControlsContainer.id
    }

    /**
     * For a warm transfer, the header title is detail and the subtitle is the formatted contact
     * name. The avatar becomes a headset, and the contact card is marked as on hold.
     */
    override fun showWarmTransferRingingInfo(detail: String, contactName: String) {
        binding.widgetHeaderCall.viaText.visibility = View.GONE
        binding.widgetHeaderCall.viaPhoneNumber.apply {
            visibility = View.VISIBLE
            setText(R.string.fragment_pre_call_warm_transfer_text)
        }
        binding.widgetHeaderCall.phoneToolbarTitle.text = detail
        binding.widgetHeaderCall.phoneToolbarSubtitle.text =
            getString(R.string.fragment_pre_call_transfer_contact_label, contactName)
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_headset_mic)
        binding.contactDetailsCard.setContactStatus(
            getString(R.string.transfer_details_contact_on_hold),
            R.drawable.ic_transfer_hold
        )
    }

    /**
     * For a blind transfer, only the via line in the header changes: the via text is hidden and
     * the blind transfer label is shown.
     */
    override fun showBlindTransferRingingInfo(contact: Contact) {
        binding.widgetHeaderCall.viaText.visibility = View.GONE
        binding.widgetHeaderCall.viaPhoneNumber.apply {
            visibility = View.VISIBLE
            setText(R.string.fragment_pre_call_blind_transfer_text)
        }
    }

    //endregion

}
