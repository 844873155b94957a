/*
 * Shows a bottom sheet with a keypad button, warm and blind transfer buttons, and a start/stop
 * recording toggle for use during a call. The host activity must implement
 * OnCallMoreOptionsViewContainer, whose dispatcher and managers build a lazy
 * OnCallMoreOptionsPresenter. The parent fragment must implement MoreOptionsActionsProvider, which
 * supplies the click actions. The presenter is attached in onResume and detached in onPause, and
 * it calls back into the show, hide, enable and disable methods to reshape the buttons. Each
 * button click runs its action and closes the sheet.
 */
package com.jalvifen.agent.telephone.oncall

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvifen.agent.BaseBottomSheetFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.FragmentOnCallMoreOptionsBinding

class OnCallMoreOptionsFragment : BaseBottomSheetFragment(), OnCallMoreOptionsView {

    override fun screenName() = "OnCallMoreOptions"

    /**
     * These lazy actions are resolved on first use, so a parent fragment that does not implement
     * MoreOptionsActionsProvider fails with a ClassCastException only when its button is tapped.
     */
    private val keyPadAction: () -> Unit by lazy {
        (parentFragment as MoreOptionsActionsProvider).dialPadAction
    }

    private val startRecordingButtonAction: () -> Unit by lazy {
        (parentFragment as MoreOptionsActionsProvider).startRecordingButtonAction
    }

    private val stopRecordingButtonAction: () -> Unit by lazy {
        (parentFragment as MoreOptionsActionsProvider).stopRecordingButtonAction
    }

    /**
     * The Boolean is true for a blind transfer and false for a warm transfer, as the click
     * handlers in onResume pass it.
     */
    private val actionTransfer: (Boolean) -> Unit by lazy {
        (parentFragment as MoreOptionsActionsProvider).transferAction
    }

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below read it with !!, so
     * touching one of them for the first time outside that window throws, while values already
     * resolved are kept after detach.
     */
    private var container: OnCallMoreOptionsViewContainer? = null
    private val mainDispatcher by lazy { container!!.mainDispatcher }
    private val callRecordingManager by lazy { container!!.callRecordingManager }
    private val transferManager by lazy { container!!.transferManager }
    private val onHoldManager by lazy { container!!.onHoldManager }
    /**
     * Built once per fragment instance, on first use in onResume, after onAttach has set
     * container.
     */
    private val presenter by lazy {
        OnCallMoreOptionsPresenter(
            mainDispatcher,
            callRecordingManager, transferManager, onHoldManager
        )
    }

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws if it is read outside
     * that span.
     */
    private var _binding: FragmentOnCallMoreOptionsBinding? = null
    private val binding: FragmentOnCallMoreOptionsBinding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host cannot supply the presenter's dependencies.
        if (context is OnCallMoreOptionsViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${OnCallMoreOptionsViewContainer::class.java.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOnCallMoreOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Forces the sheet fully expanded each time the dialog shows. design_bottom_sheet is the
        // material library's sheet frame inside BottomSheetDialog.
        dialog?.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners exist only while resumed, so presenter callbacks that touch binding happen
        // while the view exists.
        presenter.addListener(this)
        binding.keypadButton.setOnClickListener {
            keyPadAction()
            // The keypad action runs before dismissing, while the transfer buttons below dismiss
            // first and then run their action.
            dialog?.dismiss()
        }

        binding.warmTransferButton.setOnClickListener {
            dialog?.dismiss()
            actionTransfer(false)
        }

        binding.blindTransferButton.setOnClickListener {
            dialog?.dismiss()
            actionTransfer(true)
        }
    }

    override fun onPause() {
        // Unregisters before super so that no state callbacks reach this view once it pauses.
        presenter.removeListener()
        super.onPause()
    }

    override fun onDestroyView() {
        // Dropping the binding releases the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onSlide(scrollProgress: Float) {
        // No behaviour needed
    }

    override fun showRecordingOption() {
        with(binding) {
            recordingButton.visibility = View.VISIBLE
        }
    }

    override fun hideRecordingOption() {
        with(binding) {
            recordingButton.visibility = View.GONE
        }
    }

    /**
     * The presenter calls this or showRecordingStopped on each recording update, so the button's
     * click handler, label and icon follow the latest recording state.
     */
    override fun showRecordingOngoing() {
        with(binding) {
            recordingButton.setOnClickListener {
                stopRecordingButtonAction()
                dismiss()
            }
            recordingButton.setText(R.string.on_call_more_options_stop_recording)
            // The four arguments are the start, top, end and bottom drawables; 0 means none, so
            // only a start icon is shown.
            recordingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_stop_recording_red,
                0,
                0,
                0
            )
        }
    }

    override fun showRecordingStopped() {
        with(binding) {
            recordingButton.setOnClickListener {
                startRecordingButtonAction()
                dismiss()
            }
            recordingButton.setText(R.string.on_call_more_options_start_recording)
            recordingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_start_recording,
                0,
                0,
                0
            )
        }
    }

    /**
     * Both transfer buttons are switched together; the presenter decides when.
     */
    override fun enableTransferButtons() {
        with(binding) {
            warmTransferButton.isEnabled = true
            blindTransferButton.isEnabled = true
        }
    }

    override fun disableTransferButtons() {
        with(binding) {
            warmTransferButton.isEnabled = false
            blindTransferButton.isEnabled = false
        }
    }
}
