/*
 * The dependencies a host supplies so the external-number screen can build its presenter: a
 * navigator, a dispatcher, and the transfer and telephone managers.
 */
package com.jalvifen.agent.transfer.externalnumber

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.transfer.TransferManager

interface ExternalNumberViewContainer {

    val navigator: Navigator

    val mainDispatcher: Dispatcher

    val transferManager: TransferManager

    val telephoneManager: TelephoneManager
}
