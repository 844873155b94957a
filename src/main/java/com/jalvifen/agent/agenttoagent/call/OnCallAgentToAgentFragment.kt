/*
 * Shows an agent-to-agent call that is in progress. Taps on the speaker, mute and hang-up buttons
 * go to a presenter, which calls back the show methods to update the selected states and the call
 * header. The presenter's listener and the button listeners are attached in onResume and detached
 * in onPause, so the presenter only reaches this view while the fragment is resumed. The presenter
 * is built lazily from dependencies the base fragment provides.
 */
package com.jalvifen.agent.agenttoagent.call

import android.view.View
import androidx.core.content.ContextCompat
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.base.BaseAgentToAgentCallFragment
import com.jalvifen.agent.telephone.speaker.SpeakerManager

class OnCallAgentToAgentFragment :
    BaseAgentToAgentCallFragment<OnCallAgentToAgentViewContainer>(),
    OnCallAgentToAgentView {

    /**
     * Read on first use only. `container` must be set by the time the presenter is first built, or
     * `!!` throws.
     */
    private val speakerManager: SpeakerManager by lazy {
        container!!.speakerManager
    }

    /**
     * Lazy, so each button gets the same listener instance every time the fragment resumes.
     */
    private val speakerListener: View.OnClickListener by lazy {
        View.OnClickListener {
            presenter.toggleSpeaker()
        }
    }

    private val muteListener: View.OnClickListener by lazy {
        View.OnClickListener {
            presenter.toggleMute()
        }
    }

    private val hangUpListener: View.OnClickListener by lazy {
        View.OnClickListener {
            presenter.hangUp()
        }
    }

    /**
     * Built the first time onResume touches it, which also forces speakerManager and therefore
     * container.
     */
    private val presenter: OnCallAgentToAgentPresenter by lazy {
        OnCallAgentToAgentPresenter(
            telephoneManager = telephoneManager,
            speakerManager = speakerManager,
            navigator = navigator,
            mainDispatcher = mainDispatcher,
            onCallAgentManager = onCallAgentManager
        )
    }

    override fun screenName() = "OnCallAgentToAgent"

    override fun onResume() {
        super.onResume()
        // The view is registered before the buttons are wired, so a tap never reaches a presenter
        // that has no view to update.
        presenter.addListener(this)
        utilityBarBinding.apply {
            speakerButton.setOnClickListener(speakerListener)
            muteButton.setOnClickListener(muteListener)
            hangUpButton.setOnClickListener(hangUpListener)
        }
    }

    override fun onPause() {
        // Detached before super.onPause. Clearing the button listeners stops taps from reaching
        // the presenter while paused.
        presenter.removeListener()
        utilityBarBinding.apply {
            speakerButton.setOnClickListener(null)
            muteButton.setOnClickListener(null)
            hangUpButton.setOnClickListener(null)
        }
        super.onPause()
    }

    override fun showSpeakerActivated() {
        // The selected flag is the only visual signal that the speaker is on. The off method
        // clears it.
        utilityBarBinding.speakerButton.isSelected = true
    }

    override fun showSpeakerDeactivated() {
        utilityBarBinding.speakerButton.isSelected = false
    }

    override fun showMuteOn() {
        utilityBarBinding.muteButton.isSelected = true
    }

    override fun showMuteOff() {
        utilityBarBinding.muteButton.isSelected = false
    }

    /**
     * Changes the header to the on-call look: icon, green type label, agent-to-agent subtitle
     * text, hidden toolbar subtitle, headset avatar and the tints of all three circles.
     */
    override fun showOnCallMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_on_call)
        binding.widgetHeaderCall.callType.setText(R.string.fragment_on_call_type_text)
        binding.widgetHeaderCall.callType.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.callTypeGreen700OrDark)
        )
        binding.widgetHeaderCall.viaPhoneNumber.setText(R.string.fragment_on_call_agent_to_agent_header_call_type)
        binding.widgetHeaderCall.phoneToolbarSubtitle.visibility = View.GONE
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_headset_mic)
        binding.widgetHeaderCall.majorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.majorCircleColor)
        binding.widgetHeaderCall.mediumCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.mediumCircleColor)
        binding.widgetHeaderCall.minorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.onCallMinorCircleBackgroundLightOrDark)
    }

    override fun showUtilityBar() {
        binding.utilityActionsContainer.visibility = View.VISIBLE
    }

    override fun showAgentsName(agentName: String) {
        binding.widgetHeaderCall.phoneToolbarTitle.text = agentName
    }
}
