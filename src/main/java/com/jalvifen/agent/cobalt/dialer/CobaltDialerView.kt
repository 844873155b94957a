/*
 * A twelve-key dialpad that turns each key tap into a one-character string and hands it to a
 * single CobaltDialerViewListener. A long press on zero is reported as "+". Key listeners exist
 * only while the view is attached to a window. The dialer listener is set separately and may be
 * null, in which case taps are dropped. Enabling and disabling act only on the twelve keys.
 */
package com.jalvifen.agent.cobalt.dialer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvifen.agent.cobalt.dialer.phone.DialerView
import com.jalvifen.agent.databinding.DialPadViewBinding

class CobaltDialerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), DialerView {

    private var _binding: DialPadViewBinding? = null
    private val binding get() = _binding!!

    /**
     * Null until setDialerListener is called; the safe calls below then skip delivery.
     */
    private var dialerViewListener: CobaltDialerViewListener? = null

    /**
     * One lazily created instance is shared by all twelve keys and is first built on attach, after
     * the binding exists.
     */
    private val dialPadButtonListener by lazy {
        View.OnClickListener {
            // Matches the clicked view by identity against the bound keys; any other view maps to
            // an empty string, which is still forwarded.
            val input: String = when (it) {
                binding.dialPadNumberOne -> "1"
                binding.dialPadNumberTwo -> "2"
                binding.dialPadNumberThree -> "3"
                binding.dialPadNumberFour -> "4"
                binding.dialPadNumberFive -> "5"
                binding.dialPadNumberSix -> "6"
                binding.dialPadNumberSeven -> "7"
                binding.dialPadNumberEight -> "8"
                binding.dialPadNumberNine -> "9"
                binding.dialPadNumberZero -> "0"
                binding.dialPadStar -> "*"
                binding.dialPadPound -> "#"
                else -> ""
            }

            // Passes this dialpad so a listener shared by several dialpads can tell them apart.
            dialerViewListener?.onInput(this, input)
        }
    }

    private val dialPadPlusLongPressListener by lazy {
        View.OnLongClickListener {
            dialerViewListener?.onInputLongPressed(this, "+")
            // Returning true consumes the long press, so the zero key does not also send "0" for
            // the same touch.
            return@OnLongClickListener true
        }
    }

    init {
        // Inflates the layout directly into this view, so the keys become its children.
        _binding = DialPadViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Listeners are set on each attach and cleared on each detach, so a reattached view gets
        // them back.
        setDialerKeysClickListeners()
    }

    override fun onDetachedFromWindow() {
        // Cleared before super so no key reports input after detaching begins.
        clearDialerKeysClickListeners()

        super.onDetachedFromWindow()
    }

    fun setDialerListener(listener: CobaltDialerViewListener?) {
        dialerViewListener = listener
    }

    override fun enableDialPad() {
        with(binding) {
            dialPadNumberOne.isEnabled = true
            dialPadNumberTwo.isEnabled = true
            dialPadNumberThree.isEnabled = true
            dialPadNumberFour.isEnabled = true
            dialPadNumberFive.isEnabled = true
            dialPadNumberSix.isEnabled = true
            dialPadNumberSeven.isEnabled = true
            dialPadNumberEight.isEnabled = true
            dialPadNumberNine.isEnabled = true
            dialPadNumberZero.isEnabled = true
            dialPadStar.isEnabled = true
            dialPadPound.isEnabled = true
        }
    }

    /**
     * Disabled keys deliver neither clicks nor the zero's long press, so "+" is blocked as well.
     */
    override fun disableDialPad() {
        with(binding) {
            dialPadNumberOne.isEnabled = false
            dialPadNumberTwo.isEnabled = false
            dialPadNumberThree.isEnabled = false
            dialPadNumberFour.isEnabled = false
            dialPadNumberFive.isEnabled = false
            dialPadNumberSix.isEnabled = false
            dialPadNumberSeven.isEnabled = false
            dialPadNumberEight.isEnabled = false
            dialPadNumberNine.isEnabled = false
            dialPadNumberZero.isEnabled = false
            dialPadStar.isEnabled = false
            dialPadPound.isEnabled = false
        }
    }

    private fun setDialerKeysClickListeners() {
        with(binding) {
            dialPadNumberOne.setOnClickListener(dialPadButtonListener)
            dialPadNumberTwo.setOnClickListener(dialPadButtonListener)
            dialPadNumberThree.setOnClickListener(dialPadButtonListener)
            dialPadNumberFour.setOnClickListener(dialPadButtonListener)
            dialPadNumberFive.setOnClickListener(dialPadButtonListener)
            dialPadNumberSix.setOnClickListener(dialPadButtonListener)
            dialPadNumberSeven.setOnClickListener(dialPadButtonListener)
            dialPadNumberEight.setOnClickListener(dialPadButtonListener)
            dialPadNumberNine.setOnClickListener(dialPadButtonListener)
            dialPadNumberZero.setOnClickListener(dialPadButtonListener)
            dialPadStar.setOnClickListener(dialPadButtonListener)
            dialPadPound.setOnClickListener(dialPadButtonListener)
            // Zero carries two listeners: a tap sends "0" and a long press sends "+".
            dialPadNumberZero.setOnLongClickListener(dialPadPlusLongPressListener)
        }
    }

    private fun clearDialerKeysClickListeners() {
        with(binding) {
            dialPadNumberOne.setOnClickListener(null)
            dialPadNumberTwo.setOnClickListener(null)
            dialPadNumberThree.setOnClickListener(null)
            dialPadNumberFour.setOnClickListener(null)
            dialPadNumberFive.setOnClickListener(null)
            dialPadNumberSix.setOnClickListener(null)
            dialPadNumberSeven.setOnClickListener(null)
            dialPadNumberEight.setOnClickListener(null)
            dialPadNumberNine.setOnClickListener(null)
            dialPadNumberZero.setOnClickListener(null)
            dialPadStar.setOnClickListener(null)
            dialPadPound.setOnClickListener(null)
            dialPadNumberZero.setOnLongClickListener(null)
        }
    }
}
