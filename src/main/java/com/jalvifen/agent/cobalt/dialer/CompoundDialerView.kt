/*
 * Base for views that pair a CobaltDialerView with an input field. Subclasses supply the binding,
 * the dialpad and the EditText, and override onInput and onInputLongPressed to handle keys. While
 * the view is attached, it registers as the dialpad's listener and forwards each event with the
 * current input view. On detach it clears that listener. Enabling and disabling are passed
 * straight to the dialpad.
 */
package com.jalvifen.agent.cobalt.dialer

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.jalvifen.agent.cobalt.dialer.phone.DialerView

abstract class CompoundDialerView<T : ViewBinding> @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), DialerView {

  /**
   * inflateViewBinding runs while this base class is being constructed, before the subclass's own
   * properties are initialised, so an override must not depend on them.
   */
  private var _binding: T? = inflateViewBinding()
  protected val binding: T get() = _binding!!

  abstract fun inflateViewBinding(): T
  protected abstract val cobaltDialerView: CobaltDialerView
  abstract fun getInputView(): EditText

  /**
   * Both hooks do nothing by default, so a subclass overrides only the events it needs.
   */
  protected open fun onInput(inputView: EditText, input: String) {}
  protected open fun onInputLongPressed(inputView: EditText, input: String) {}

  private val cobaltDialerViewListener by lazy {
    object : CobaltDialerViewListener {
      override fun onInput(dialerView: CobaltDialerView, input: String) {
        // getInputView is called on each event, so the field returned at that moment receives the
        // input.
        this@CompoundDialerView.onInput(getInputView(), input)
      }

      override fun onInputLongPressed(dialerView: CobaltDialerView, input: String) {
        this@CompoundDialerView.onInputLongPressed(getInputView(), input)
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    cobaltDialerView.setDialerListener(cobaltDialerViewListener)
  }

  override fun onDetachedFromWindow() {
    // Clearing the listener on detach stops the dialpad from holding this view and sending it
    // input after removal.
    cobaltDialerView.setDialerListener(null)
    super.onDetachedFromWindow()
  }

  override fun enableDialPad() {
    cobaltDialerView.enableDialPad()
  }

  override fun disableDialPad() {
    cobaltDialerView.disableDialPad()
  }
}
