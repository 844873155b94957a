package com.jalvifen.agent.cobalt.phoneinput

/**
 * Callbacks for number text edits and for invalid or valid number outcomes.
 */
interface SmsPhoneInputNumberListener {
    fun onNumberTextChanged()
    fun onNumberInvalid()
    fun onNumberValid(phoneNumber: String)
}
