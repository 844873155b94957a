/*
 * Exposes the navigator and back button shared by tablet dialog screens.
 */
package com.jalvifen.agent.tablet

import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator

interface BaseTabletDialogContainer {
    val navigator: Navigator
    val backButton: BackButton
}
