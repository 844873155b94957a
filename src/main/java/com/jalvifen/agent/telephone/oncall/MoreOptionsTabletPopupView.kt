/*
 * Tablet popup window of extra in-call actions: keypad, start or stop recording, and warm or blind
 * transfer. Each action comes from the MoreOptionsActionsProvider and is read lazily on first use,
 * and every button runs its action and then dismisses the popup. The OnCallMoreOptionsView methods
 * switch the recording button between start and stop modes and enable or disable the transfer
 * buttons. The position stored by showAtLocation lets hideRecordingOption move the popup while it
 * is open.
 */
package com.jalvifen.agent.telephone.oncall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.FragmentOnCallMoreOptionsBinding

internal class MoreOptionsTabletPopupView(
    val context: Context,
    private val moreOptionsConfigurationProvider: MoreOptionsActionsProvider
) : PopupWindow(WRAP_CONTENT, WRAP_CONTENT), OnCallMoreOptionsView {

    /**
     * The provider is read on the first click, not at construction, so its values are only needed
     * once a button is pressed.
     */
    private val keyPadAction by lazy { moreOptionsConfigurationProvider.dialPadAction }
    private val startRecordingButtonAction by lazy { moreOptionsConfigurationProvider.startRecordingButtonAction }
    private val stopRecordingButtonAction by lazy { moreOptionsConfigurationProvider.stopRecordingButtonAction }
    private val actionTransfer by lazy { moreOptionsConfigurationProvider.transferAction }

    /**
     * Inflated at construction, so binding is usable in init; _binding is never cleared here.
     */
    private var _binding: FragmentOnCallMoreOptionsBinding? = FragmentOnCallMoreOptionsBinding.inflate(LayoutInflater.from(context))
    private val binding: FragmentOnCallMoreOptionsBinding  get() = _binding!!

    /**
     * Last position passed to showAtLocation, kept so update calls can reposition the popup.
     */
    var positionX: Int = 0
    var positionY: Int = 0

    init {
        contentView = binding.root
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        elevation = context.resources.getDimension(R.dimen.on_call_more_options_elevation)

        binding.keypadButton.setOnClickListener {
            keyPadAction.invoke()
            dismiss()
        }
    }

    override fun showRecordingOption() {
        binding.recordingButton.visibility = View.VISIBLE
    }

    override fun hideRecordingOption() {
        binding.recordingButton.visibility = View.GONE
        // Moves the popup down by one item height plus one margin, the space the hidden button
        // took. The shift adds up over repeated calls until showAtLocation resets positionY.
        positionY += context.resources.getDimension(R.dimen.on_call_more_options_item_height).toInt()
        positionY += context.resources.getDimension(R.dimen.on_call_more_options_item_margin).toInt()
        update(positionX, positionY, WRAP_CONTENT, WRAP_CONTENT)
    }

    override fun showRecordingOngoing() {
        binding.recordingButton.setText(R.string.on_call_more_options_stop_recording)
        // Replaces any earlier listener, so a click runs only the action for the current mode.
        binding.recordingButton.setOnClickListener {
            stopRecordingButtonAction.invoke()
            dismiss()
        }
        binding.recordingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stop_recording_red, 0, 0, 0)
    }

    override fun showRecordingStopped() {
        binding.recordingButton.setText(R.string.on_call_more_options_start_recording)
        binding.recordingButton.setOnClickListener {
            startRecordingButtonAction.invoke()
            dismiss()
        }
        binding.recordingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_start_recording, 0, 0, 0)
    }

    override fun enableTransferButtons() {
        // Warm transfer passes false and blind transfer passes true to the transfer action.
        binding.warmTransferButton.setOnClickListener {
            actionTransfer.invoke(false)
            dismiss()
        }
        binding.blindTransferButton.setOnClickListener {
            actionTransfer.invoke(true)
            dismiss()
        }
        binding.warmTransferButton.isEnabled = true
        binding.blindTransferButton.isEnabled = true
    }

    override fun disableTransferButtons() {
        // The listeners stay attached, and the disabled buttons do not deliver clicks.
        binding.warmTransferButton.isEnabled = false
        binding.blindTransferButton.isEnabled = false
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        positionX = x
        positionY = y
        super.showAtLocation(parent, gravity, x, y)
    }
}
