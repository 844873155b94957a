/*
 * Groups the managers and navigator a pre-transfer screen needs, so a host can supply them to
 * PreTransferPresenter, which takes all of them except the transfer manager.
 */
package com.jalvifen.agent.transfer.pretransfer

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.transfer.TransferManager
import com.jalvifen.agent.transfer.ringgroup.RingGroupManager

interface PreTransferViewContainer {

    val telephoneManager: TelephoneManager
    val navigator: Navigator
    val ringGroupManager: RingGroupManager
    val remoteAgentManager: RemoteAgentManager
    val transferManager: TransferManager
}
