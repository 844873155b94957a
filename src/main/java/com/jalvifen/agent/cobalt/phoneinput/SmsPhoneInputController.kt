/*
 * Holds the phone input state for an SMS number field and pushes each change to the view. Every
 * branch of validate replaces the held view model with a copy and then calls updateView.
 * validateWholeNumber later parses the held number against the selected country and reports a
 * valid or invalid result to the view. selectCountry swaps only the country, so
 * validateWholeNumber sees whatever the last validate or selectCountry call left.
 */
package com.jalvifen.agent.cobalt.phoneinput

import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.telephone.dialer.ParseNumberException
import com.jalvifen.agent.telephone.dialer.ParseNumberService

class SmsPhoneInputController(
    private val view: PhoneInputView,
    initialViewModel: PhoneInputViewModel,
    private val parseNumberService: ParseNumberService,
    private val countryPersistence: CountryPersistence
) : PhoneInputController() {

    /**
     * The only mutable state; every branch below replaces it with a copy before updating the view.
     */
    private var phoneInputViewModel = initialViewModel

    init {
        // Shows the initial state before any input arrives.
        view.updateView(initialViewModel)
    }

    override fun validate(number: String) {
        when {
            // A lone "+" is stored without parsing and disables country selection.
            number.contentEquals("+") -> {
                phoneInputViewModel = phoneInputViewModel.copy(
                    selectionEnabled = false,
                    wholeNumber = number
                )
                view.updateView(phoneInputViewModel)
            }
            number.startsWith("+") -> {
                try {
                    // With a leading "+", a parse whose ISO2 code matches a known country replaces
                    // the selected country. An unknown code or a ParseNumberException keeps the
                    // previous country. In every case selection is disabled and the number is
                    // stored.
                    val phoneNumber =
                        parseNumberService.parse(number, "")
                    countryPersistence.getCountryByIso2Code(phoneNumber.iso2Code)
                        ?.let { country ->
                            phoneInputViewModel = phoneInputViewModel.copy(
                                selectionEnabled = false,
                                wholeNumber = number,
                                selectedCountry = convertToCountryViewModel(country)
                            )
                            view.updateView(phoneInputViewModel)
                        }
                        ?: run {
                            phoneInputViewModel = phoneInputViewModel.copy(
                                selectionEnabled = false,
                                wholeNumber = number
                            )
                            view.updateView(phoneInputViewModel)
                        }
                } catch (parseNumberException: ParseNumberException) {
                    phoneInputViewModel = phoneInputViewModel.copy(
                        selectionEnabled = false,
                        wholeNumber = number
                    )
                    view.updateView(phoneInputViewModel)
                }
            }
            // Blank input such as "  " is stored as "" and re-enables country selection.
            number.isBlank() -> {
                phoneInputViewModel = phoneInputViewModel.copy(
                    selectionEnabled = true,
                    wholeNumber = ""
                )
                view.updateView(phoneInputViewModel)
            }
            else -> {
                phoneInputViewModel = phoneInputViewModel.copy(
                    wholeNumber = number
                )
                view.updateView(phoneInputViewModel)
            }
        }
    }

    override fun validateWholeNumber() {
        try {
            // Parses with the selected country's ISO2 code; a ParseNumberException is turned into
            // onInvalidNumber instead of propagating.
            val phoneNumber =
                parseNumberService.parse(
                    phoneInputViewModel.wholeNumber,
                    phoneInputViewModel.selectedCountry.codeISO2
                )
            // The result uses the selected country's code, not one detected by the parser,
            // combined with the parsed national number.
            val number = phoneInputViewModel.selectedCountry.code + phoneNumber.nationalNumber
            view.onValidNumber(number)
        } catch (parseNumberException: ParseNumberException) {
            view.onInvalidNumber()
        }
    }

    override fun selectCountry(country: Country) {
        phoneInputViewModel = phoneInputViewModel.copy(
            selectedCountry = convertToCountryViewModel(country)
        )
        view.updateView(phoneInputViewModel)
    }

    /**
     * Every Country passed in must have a DrawableFlag flag, otherwise the cast throws
     * ClassCastException.
     */
    private fun convertToCountryViewModel(country: Country) =
        CountryViewModel(
            codeISO2 = country.codeISO2,
            flagDrawable = (country.flag as DrawableFlag).drawableResource,
            code = country.code
        )
}
