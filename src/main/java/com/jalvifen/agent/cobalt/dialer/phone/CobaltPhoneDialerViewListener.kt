/*
 * Callbacks from the phone dialer view; only onCountryButtonPressed needs an implementation.
 */
package com.jalvifen.agent.cobalt.dialer.phone

interface CobaltPhoneDialerViewListener {
    fun onInputViewUpdated(newPhoneInput: String, updatedFromDialer: Boolean = true) {}
    fun onCountryButtonPressed()
}
