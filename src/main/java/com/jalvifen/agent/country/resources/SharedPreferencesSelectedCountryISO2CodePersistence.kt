/*
 * Stores the selected country's ISO2 code under one key in the given SharedPreferences. Writes use
 * apply, so they are committed asynchronously.
 */
package com.jalvifen.agent.country.resources

import android.content.SharedPreferences
import com.jalvifen.agent.country.SelectedCountryISO2CodePersistence

class SharedPreferencesSelectedCountryISO2CodePersistence(
  private val sharedPreferences: SharedPreferences,
  private val selectedCountryISO2CodeKey: String
) : SelectedCountryISO2CodePersistence {

  override fun getSelectedCountry(): String? {
    return sharedPreferences.getString(selectedCountryISO2CodeKey, null)
  }

  override fun saveSelectedCountry(countryISO2Code: String) {
    sharedPreferences
      .edit()
      .putString(selectedCountryISO2CodeKey, countryISO2Code)
      .apply()
  }

  override fun clearSelectedCountry() {
    // Clears every entry in this preferences file, not only the selected-country key.
    sharedPreferences.edit().clear().apply()
  }
}
