/*
 * Looks up countries by ISO2 code or phone number, or lists all.
 */
package com.jalvifen.agent.country

interface CountryPersistence {

    fun getCountryByIso2Code(iso2Code: String): Country?

    fun getCountryByPhoneNumber(phoneNumber: String): Country?

    fun getCountries(): List<Country>
}
