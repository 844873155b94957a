/*
 * Gives call screens the navigator and the telephone manager.
 */
package com.jalvifen.agent.telephone

import com.jalvifen.agent.navigation.Navigator

interface CallNavigatorContainer {
    val navigator: Navigator
    val telephoneManager: TelephoneManager
}
