/*
 * Draws one dialpad key. It inflates its binding into itself, lays it out vertically and centred,
 * and fills the number and letter labels from the dialerKeyNumber and dialerKeyLetters XML
 * attributes.
 */
package com.jalvifen.agent.cobalt.dialer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.CobaltDialerKeyViewBinding

class CobaltDialerKeyView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

  private var _binding: CobaltDialerKeyViewBinding? = null
  /**
   * Throws if read before init has set _binding.
   */
  private val binding get() = _binding!!

  private var number: String? = null
  private var letters: String? = null

  init {
    _binding = CobaltDialerKeyViewBinding.inflate(LayoutInflater.from(context), this)
    orientation = VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL

    val attributeArray = context
        .obtainStyledAttributes(attrs, R.styleable.CobaltDialerKeyView)

    number = attributeArray.getString(R.styleable.CobaltDialerKeyView_dialerKeyNumber)
    letters = attributeArray.getString(R.styleable.CobaltDialerKeyView_dialerKeyLetters)
    // A missing or empty attribute leaves the label as the layout inflated it.
    if (!number.isNullOrEmpty()) {
      binding.dialpadKeyNumber.text = number
    }
    if (!letters.isNullOrEmpty()) {
      binding.dialpadKeyLetters.text = letters
    }

    // The TypedArray is recycled only after both strings are read, because it must not be used
    // after recycle.
    attributeArray.recycle()
  }
}
