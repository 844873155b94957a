/*
 * Receives country and number updates; every setter returns the component, so calls can be
 * chained.
 */
package com.jalvifen.agent.cobalt.createcontact

import com.jalvifen.agent.country.Country

interface CountryNumberComponent {
    fun updateCountryButton(country: Country): CountryNumberComponent
    fun setNumberText(number: String): CountryNumberComponent
    fun setNumberCursorPosition(position: Int): CountryNumberComponent
}
