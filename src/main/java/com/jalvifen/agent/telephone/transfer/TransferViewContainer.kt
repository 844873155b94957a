/*
 * Gathers the collaborators a transfer screen needs so they can be supplied through one object:
 * main dispatcher, navigator, back button, speaker manager, telephone manager and transfer
 * manager.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.speaker.SpeakerManager

interface TransferViewContainer {
    val mainDispatcher : Dispatcher
    val navigator: Navigator
    val backButton : BackButton
    val speakerManager : SpeakerManager
    val telephoneManager : TelephoneManager
    val transferManager: TransferManager
}
