/*
 * Contract for turning presence states into status view models and recording the chosen status.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.state.State

interface StatusViewModelFactory {

    fun updateViewModel(state: State<PresenceStatus>): StatusViewModel

    fun selectStatus(statusId: String)
}
