/*
 * Shows the ringing screen for an incoming agent-to-agent call and wires its accept and reject
 * buttons to a presenter. In onResume the fragment registers itself with the presenter and then
 * attaches the click listeners. onPause undoes both in reverse order, so presenter callbacks and
 * button clicks reach this fragment only while it is resumed. The presenter calls
 * showRingControls, showRingingMode and showAgentsName to fill in the header widget and reveal the
 * call controls.
 */
package com.jalvifen.agent.agenttoagent.precall

import android.view.View
import androidx.core.view.isVisible

import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.base.BaseAgentToAgentCallFragment

/**
 * The Pre call Agent to Agent Call View.
 * The Pre call Agent to Agent shows the call ringing for Agent to Agent Call.
 * Agent has the possibility to Accept the call or Reject the call.
 */
class PreCallAgentToAgentFragment :
    BaseAgentToAgentCallFragment<PreCallAgentToAgentViewContainer>(), PreCallAgentToAgentView {

    override fun screenName(): String = "PreCallAgentToAgent"

    /**
     * Created on first access in onResume and kept for the fragment's lifetime, so every pause and
     * resume cycle reuses one presenter and its state listeners.
     */
    private val presenter: PreCallAgentToAgentPresenter by lazy {
        PreCallAgentToAgentPresenter(
            telephoneManager,
            navigator,
            mainDispatcher,
            onCallAgentManager,
        )
    }

    /**
     * Both listener objects are built once, so each resume attaches the same instances again
     * instead of creating new ones.
     */
    private val acceptListener by lazy { View.OnClickListener { presenter.accept() } }
    private val rejectListener by lazy { View.OnClickListener { presenter.reject() } }

    override fun onResume() {
        super.onResume()
        presenter.addListener(this)
        binding.acceptButton.setOnClickListener(acceptListener)
        binding.rejectButton.setOnClickListener(rejectListener)
    }

    override fun onPause() {
        // Click listeners are cleared before the presenter detaches the view, so a tap during
        // pause cannot reach a presenter that no longer has a view.
        binding.acceptButton.setOnClickListener(null)
        binding.rejectButton.setOnClickListener(null)
        presenter.removeListener()
        super.onPause()
    }

    override fun showRingControls() {
        // The controls container is revealed only when the presenter reports ringing.
        binding.callControlsContainer.isVisible = true
    }

    override fun showRingingMode() {
        binding.widgetHeaderCall.callIcon.setImageResource(R.drawable.ic_phone_callback)

        binding.widgetHeaderCall.callType.setText(R.string.pre_call_agent_to_agent_ringing)

        // The theme controller may swap the resource colour for a themed value; if it returns
        // null, the raw resource colour is used.
        requireContext().getColor(R.color.ringingTextColorLightOrDark).also {
            binding.widgetHeaderCall.callType.setTextColor(themeColorsController.getActualColorValue(it) ?: it)
        }

        binding.widgetHeaderCall.viaPhoneNumber.setText(R.string.fragment_on_call_agent_to_agent_header_call_type)
        // The subtitle is hidden because the "via" line already names the call type.
        binding.widgetHeaderCall.phoneToolbarSubtitle.isVisible = false
        binding.widgetHeaderCall.contactAvatar.setImageResource(R.drawable.ic_headset_mic)

        binding.widgetHeaderCall.majorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.incomingCallMajorCircleBackgroundLightOrDark)

        binding.widgetHeaderCall.mediumCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.incomingCallMediumCircleBackgroundLightOrDark)

        binding.widgetHeaderCall.minorCircle.backgroundTintList =
            requireContext().getColorStateList(R.color.incomingCallMinorCircleBackgroundLightOrDark)
    }

    override fun showAgentsName(agentName: String) {
        binding.widgetHeaderCall.phoneToolbarTitle.text = agentName
    }
}
