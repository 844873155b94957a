/*
 * Must be implemented by the host activity, which onAttach checks; it supplies the navigator,
 * search manager and country lookup to the presenter, and the back button to the fragment.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator

interface SMSMultipleContactSelectionNumberViewContainer {
    val navigator: Navigator
    val smsContactSearchManager: SMSContactSearchManager
    val countryPersistence: CountryPersistence
    val backButton: BackButton
}
