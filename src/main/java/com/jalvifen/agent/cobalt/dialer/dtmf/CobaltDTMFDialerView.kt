/*
 * Dialpad that appends each entered key to its text field and forwards that key to an optional
 * callback, and that hides itself when the background or the clear button is tapped. Click
 * listeners are attached in onAttachedToWindow and removed in onDetachedFromWindow, so the view
 * holds none while detached.
 */
package com.jalvifen.agent.cobalt.dialer.dtmf

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import com.jalvifen.agent.cobalt.dialer.CobaltDialerView
import com.jalvifen.agent.cobalt.dialer.CompoundDialerView
import com.jalvifen.agent.databinding.CobaltDtmfDialerViewBinding

class CobaltDTMFDialerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CompoundDialerView<CobaltDtmfDialerViewBinding>(context, attrs) {

    init {
        // Clickable, so touches on the overlay are consumed here instead of reaching views behind
        // it.
        isClickable = true
    }

    override val cobaltDialerView: CobaltDialerView = binding.dialerView

    /**
     * Stays null until setDTMFInputAction is called; keys are still appended but not forwarded.
     */
    private var dtmfInputAction: ((String) -> Unit)? = null

    override fun inflateViewBinding(): CobaltDtmfDialerViewBinding {
        return CobaltDtmfDialerViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun getInputView(): EditText = binding.dtmfInput

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The background and the clear button share one listener, which sets this view to GONE.
        binding.dialPadBackground.setOnClickListener(dialPadDismissListener)
        binding.clearButton.setOnClickListener(dialPadDismissListener)
    }

    override fun onDetachedFromWindow() {
        binding.dialPadBackground.setOnClickListener(null)
        binding.clearButton.setOnClickListener(null)
        super.onDetachedFromWindow()
    }

    override fun onInput(inputView: EditText, input: String) {
        inputView.append(input)
        // Runs after the append and receives only the new key, not the whole text.
        dtmfInputAction?.invoke(input)
    }

    fun setDTMFInputAction(action: ((String) -> Unit)?) {
        dtmfInputAction = action
    }

    private val dialPadDismissListener: OnClickListener by lazy {
        OnClickListener {
            this.visibility = GONE
        }
    }
}
