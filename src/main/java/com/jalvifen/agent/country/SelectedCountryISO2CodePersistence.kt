/*
 * Stores, reads and clears the ISO2 code of the selected country.
 */
package com.jalvifen.agent.country

interface SelectedCountryISO2CodePersistence {

    fun getSelectedCountry(): String?

    fun saveSelectedCountry(countryISO2Code: String)

    fun clearSelectedCountry()
}
