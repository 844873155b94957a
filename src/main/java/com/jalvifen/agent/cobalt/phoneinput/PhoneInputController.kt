package com.jalvifen.agent.cobalt.phoneinput

import com.jalvifen.agent.country.Country

/**
 * Controller for the [CobaltPhoneInputView].
 * Responsible for processing user's input
 */
abstract class PhoneInputController {
    /**
     * Validates current input string.
     */
    abstract fun validate(number: String)

    /***
     * Takes into account all digits received as whole and validates a received allowed number.
     ***/
    abstract fun validateWholeNumber()

    /**
     * Sets proper view model for currently selected country.
     */
    abstract fun selectCountry(country: Country)
}
