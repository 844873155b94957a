package com.jalvifen.agent.cobalt.phoneinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.databinding.CobaltSmsPhoneInputBinding

/**
 * The [LinearLayout] inflated that contains the
 * [android.widget.EditText], country flag and country code
 * selector
 */

class CobaltPhoneInputView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet), PhoneInputView {

    private var _binding: CobaltSmsPhoneInputBinding? = null
    /**
     * Throws if read while _binding is null. init sets it, so it is non-null after construction.
     */
    private val binding get() = _binding!!

    internal var phoneInputController: PhoneInputController? = null
    internal var phoneInputNumberListener: SmsPhoneInputNumberListener? = null
    var currentViewModel: PhoneInputViewModel? = null
        private set

    private val phoneNumberTextListener: TextWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val textInput = s.toString()
                // Each edit is validated and reported to the listener, then the error display is
                // cleared.
                phoneInputController?.validate(textInput)
                phoneInputNumberListener?.onNumberTextChanged()
                hideError()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        }
    }

    init {
        _binding = CobaltSmsPhoneInputBinding.inflate(LayoutInflater.from(context), this)
        // The guiding label and the error text swap visibility in showError and hideError.
        binding.phoneNumberGuidingLabel.visibility = View.VISIBLE
        orientation = VERTICAL
    }

    /***
     * Takes into account all digits received as whole and validates a received allowed number.
     ***/
    fun validate() {
        // Does nothing until a controller is set.
        phoneInputController?.validateWholeNumber()
    }

    override fun updateView(phoneInputViewModel: PhoneInputViewModel) {
        currentViewModel = phoneInputViewModel

        // When selection is disabled, the button is dimmed and not clickable, and the code text is
        // hidden.
        if (phoneInputViewModel.selectionEnabled) {
            binding.phoneNumberCountryButton.alpha = ENABLED_ALPHA
            binding.phoneNumberCountryButtonCode.visibility = VISIBLE
            binding.phoneNumberCountryButtonCode.text = phoneInputViewModel.selectedCountry.code
            binding.phoneNumberCountryButton.isClickable = true
        } else if (!phoneInputViewModel.selectionEnabled) {
            binding.phoneNumberCountryButton.alpha = DISABLED_ALPHA
            binding.phoneNumberCountryButtonCode.visibility = GONE
            binding.phoneNumberCountryButton.isClickable = false
        }
        // The flag is set in both branches, so it always follows selectedCountry.
        binding.phoneNumberCountryButtonFlag.setImageResource(phoneInputViewModel.selectedCountry.flagDrawable)

    }

    override fun onValidNumber(phoneNumber: String) {
        hideError()
        phoneInputNumberListener?.onNumberValid(phoneNumber)
    }

    override fun onInvalidNumber() {
        showError()
        phoneInputNumberListener?.onNumberInvalid()
    }


    /**
     * To be called outside, takes in the listener for the country selector button. Being that
     * there might be different behavior depending of the instance of the class there's a necessity
     * to be controllable outside.
     */
    fun setCountrySelectedListener(listener: OnClickListener?) {
        binding.phoneNumberCountryButton.setOnClickListener(listener)
    }

    /**
     * Sets the listener notified about phone number input changes and validation results.
     */
    fun setPhoneInputNumberListener(listener: SmsPhoneInputNumberListener?) {
        phoneInputNumberListener = listener
    }

    /**
     * Updates the Country Button given a [country].
     */
    fun updateCountryButton(country: Country) {
        // Without a controller only the button changes; no country is selected in the controller.
        phoneInputController?.selectCountry(country)
        binding.phoneNumberCountryButtonCode.text = country.code
        // country.flag must be a DrawableFlag; any other type throws ClassCastException.
        binding.phoneNumberCountryButtonFlag.setImageResource((country.flag as DrawableFlag).drawableResource)
        hideError()
    }

    /**
     * Used to define a [PhoneInputController]
     * that will control [CobaltPhoneInputView] contents.
     */
    fun setController(phoneInputController: PhoneInputController?) {
        this.phoneInputController = phoneInputController

        // If we already have input text, ask controller to validate it
        with(binding.phoneNumberValue.text) {
            // Text typed before a controller existed is validated now, because the watcher below
            // was not yet attached.
            if (!isNullOrBlank()) this@CobaltPhoneInputView.phoneInputController?.validateWholeNumber()
        }

        // Per-edit validation starts here, so typing before any controller is set is not
        // validated.
        binding.phoneNumberValue.removeTextChangedListener(phoneNumberTextListener)
        binding.phoneNumberValue.addTextChangedListener(phoneNumberTextListener)
    }


    /**
     * Updates the view, setting in an appropriate error state.
     */
    private fun showError() {
        binding.apply {
            phoneNumberValue.setErrorBackground()
            phoneNumberError.visibility = View.VISIBLE
            phoneNumberGuidingLabel.visibility = View.GONE
        }
    }

    /**
     * Updates the view, setting in an appropriate default view state.
     */
    internal fun hideError() {
        binding.apply {
            phoneNumberValue.setDefaultBackground()
            phoneNumberError.visibility = View.GONE
            phoneNumberGuidingLabel.visibility = View.VISIBLE
        }
    }

    /**
     * Requests focus on the [EditText] for the phone number input.
     */
    fun requestInputFocus() {
        binding.phoneNumberValue.requestFocus()
    }

    /**
     * Resets the input [EditText] to empty.
     */
    fun clearInput() {
        // Goes through the text watcher when one is attached, so "" is validated and the error is
        // hidden.
        binding.phoneNumberValue.setText("")
    }

    companion object {
        const val DISABLED_ALPHA = 0.5f
        const val ENABLED_ALPHA = 1f
    }
}
