package com.jalvifen.agent.cobalt.phoneinput

/**
 * The feature's view that is responsible by inflating the layout and displaying it to the user
 */
interface PhoneInputView {
    /**
     * Called when the entered [phoneNumber] is valid.
     */
    fun onValidNumber(phoneNumber: String)

    /**
     * Shows the validation error in the view
     */
    fun onInvalidNumber()

    /**
     * Performs updates on the view elements by reading the [PhoneInputViewModel]
     */
    fun updateView(phoneInputViewModel: PhoneInputViewModel)
}
