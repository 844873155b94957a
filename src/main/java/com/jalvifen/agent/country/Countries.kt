/*
 * Holds the full country list, the chosen ISO2 code and a search filter; selected fails if no
 * country has that code, and filteredList matches case-insensitively on name or code.
 */
package com.jalvifen.agent.country

data class Countries(
    private val list: List<Country>,
    val selectedCountryISO2Code: String,
    val filter: String = ""
) {
    val selected: Country by lazy {
        list.find { it.codeISO2 == selectedCountryISO2Code }!!
    }

    val filteredList: List<Country> by lazy {
        if (filter.isEmpty()) {
            list
        } else {
            list.filter { it.name.contains(filter, true) || it.code.contains(filter, true) }
        }
    }
}
