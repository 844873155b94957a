/*
 * Phone dialer that works out the country from numbers typed with a plus sign. When the input
 * contains '+', the country is looked up from the whole number, the country button is updated, and
 * the text is replaced by the parsed national number. If the lookup or the parsing throws, the raw
 * input is shown unchanged. updateCountryByIso2Code sets the country button from an ISO code
 * without touching the text.
 */
package com.jalvifen.agent.cobalt.dialer.phone

import android.content.Context
import android.util.AttributeSet
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jalvifen.agent.country.resources.ResourcesCountryPersistence
import com.jalvifen.agent.telephone.dialer.LibPhoneNumberParseNumberService

class CobaltGenericPhoneDialerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CobaltMainPhoneDialerView(context, attrs) {

    private val parseNumberService = LibPhoneNumberParseNumberService(PhoneNumberUtil.getInstance())
    private val countryPersistence = ResourcesCountryPersistence(resources, parseNumberService)

    override fun updateNumberView(input: String, selectionStart: Int, updateFromDialer: Boolean) {
        var updatedInput = input
        try {
            if (input.contains("+")) {
                updatedInput = updateCountryButtonAndNumberText(input)
            }
        } catch (exp: Exception) {
            // No need to update country if the input number is not valid.
        }
        // Always reached, so the text is still set when the country step fails.
        super.updateNumberView(updatedInput, selectionStart, updateFromDialer)
    }

    fun updateCountryByIso2Code(codeIso2: String) {
        val country = countryPersistence.getCountryByIso2Code(codeIso2)
        showCountry(country)
    }

    private fun updateCountryButtonAndNumberText(newInputValue: String): String {
        val country = countryPersistence.getCountryByPhoneNumber(newInputValue)
        val phone = parseNumberService.parse(newInputValue, country.codeISO2)
        showCountry(country)
        return phone.nationalNumber
    }
}
