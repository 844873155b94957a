/*
 * Receives the Country that was selected.
 */
package com.jalvifen.agent.country

interface SelectCountryCallback {

    fun onCountrySelected(countrySelected: Country)
}
