/*
 * Services that the activity hosting the number-selection screen must provide: country lookup for
 * flags, navigation, and the back button the screen listens to.
 */
package com.jalvifen.agent.contactprecall.numberselection

import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator

interface ContactPreCallNumberSelectViewContainer {
    val countryPersistence: CountryPersistence
    val navigator: Navigator
    val backButton: BackButton
}
