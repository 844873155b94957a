/*
 * Wraps the libphonenumber PhoneNumberUtil behind ParseNumberService. Parsing runs in three steps:
 * the library parses the text against a default region, any library parse error is turned into a
 * ParseNumberException with the matching error type, and a region code is resolved for the result.
 * The returned PhoneNumber pairs that region code with a national number. The region list and the
 * country-code lookup are passed straight through to the library.
 */
package com.jalvifen.agent.telephone.dialer

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jalvifen.agent.telephone.outbound.PhoneNumber

class LibPhoneNumberParseNumberService(
    private val phoneNumberUtil: PhoneNumberUtil
) : ParseNumberService {

    override fun parse(
        number: String,
        currentIso2Code: String
    ): PhoneNumber {

        val phoneNumber = try {
            // parseAndKeepRawInput is used because it keeps the raw text and the
            // countryCodeSource, and the national number below depends on both.
            phoneNumberUtil.parseAndKeepRawInput(number, currentIso2Code)
        } catch (e: NumberParseException) {
            throw ParseNumberException(
                errorType = when (e.errorType) {
                    NumberParseException.ErrorType.INVALID_COUNTRY_CODE -> ParseNumberException.ErrorType.INVALID_COUNTRY_CODE
                    NumberParseException.ErrorType.NOT_A_NUMBER -> ParseNumberException.ErrorType.NOT_A_NUMBER
                    NumberParseException.ErrorType.TOO_SHORT_AFTER_IDD -> ParseNumberException.ErrorType.TOO_SHORT_AFTER_IDD
                    NumberParseException.ErrorType.TOO_SHORT_NSN -> ParseNumberException.ErrorType.TOO_SHORT_NSN
                    NumberParseException.ErrorType.TOO_LONG -> ParseNumberException.ErrorType.TOO_LONG
                },
                message = e.message
            )
        }

        val rawInput = phoneNumber.rawInput
        val prefix = phoneNumber.countryCode
        // When the library matches no region to the number, the parse fails as an invalid country
        // code.
        val regionCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumber)
            ?: throw ParseNumberException(
                errorType = ParseNumberException.ErrorType.INVALID_COUNTRY_CODE,
                message = "The iso code can't be null"
            )

        // iso2Code receives the region code, not the numeric prefix. For example "+351 912-345
        // 678" becomes "+351912345678", then "912345678". Input typed with an international
        // dialing prefix gives the national significant number; other input without "+prefix"
        // keeps only its digits.
        return PhoneNumber(
            iso2Code = regionCode,
            nationalNumber = if (phoneNumber.countryCodeSource ==
                Phonenumber.PhoneNumber.CountryCodeSource.FROM_NUMBER_WITH_IDD
            ) phoneNumberUtil.getNationalSignificantNumber(phoneNumber) else rawInput
                .replace("[^\\d+]".toRegex(), "")
                .removePrefix("+$prefix")
        )
    }

    override val supportedRegions: Set<String>
        get() = phoneNumberUtil.supportedRegions

    /**
     * For a region the library does not know, the library returns 0 rather than throwing.
     */
    override fun getCountryCodeForRegion(codeISO2: String): Int =
        phoneNumberUtil.getCountryCodeForRegion(codeISO2)
}
