/*
 * Declares the dependencies a host provides for SMS contact selection. Four of them match
 * constructor parameters of SMSContactSelectionPresenter, which also takes a callback.
 */
package com.jalvifen.agent.conversations.contactselection

import com.jalvifen.agent.contactlist.ContactListManager
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

interface SMSContactSelectionViewContainer
{
    val contactListManager: ContactListManager
    val smsContactSearchManager: SMSContactSearchManager
    val navigator: Navigator
    val backButton: BackButton
    val mainDispatcher: Dispatcher
    val deviceConfigurationProvider: DeviceConfigurationProvider
}
