/*
 * Turns each presence state into a StatusViewModel and keeps a little state across calls.
 * selectStatus records the tapped status, so the next idle or loading state marks that row
 * LOADING. A loaded state rebuilds the rows from manual statuses and remembers the current one as
 * last successful. An error state restores the selection to that remembered status. The result is
 * stored in currentStatusViewModel and returned, so each call starts from the previous model.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.state.State

class JalvifenStatusViewModelFactory constructor(
    var currentStatusViewModel: StatusViewModel = StatusViewModel(),
    var currentSelectedStatus: String? = null,
    var lastSuccessfulStatus: String? = null
) : StatusViewModelFactory {

    override fun selectStatus(statusId: String) {
        currentSelectedStatus = statusId
    }

    override fun updateViewModel(state: State<PresenceStatus>): StatusViewModel {
        currentStatusViewModel = when (state.name) {
            State.Name.IDLE, State.Name.LOADING -> {
                // Existing rows are kept and only the pending selection changes, e.g. rows a and b
                // with b selected give a unchanged and b LOADING.
                val statuses = currentStatusViewModel.statusList
                    .map {
                        if (it.id == currentSelectedStatus) {
                            it.copy(state = StatusViewModel.StatusModel.State.LOADING)
                        } else {
                            it
                        }
                    }
                currentStatusViewModel.copy(statusList = statuses, isLoading = true)
            }
            State.Name.LOADED -> {
                val presenceStatus = state.value
                // Only statuses with manual set become rows, and the one equal to currentStatus is
                // SELECTED.
                val statuses = presenceStatus!!
                    .statuses
                    .filter { it.manual }
                    .map {
                        StatusViewModel.StatusModel(
                            id = it.id,
                            description = it.description,
                            type = it.type,
                            state = if (it == presenceStatus.currentStatus) {
                                StatusViewModel.StatusModel.State.SELECTED
                            } else {
                                StatusViewModel.StatusModel.State.UNSELECTED
                            }
                        )
                    }
                // Clearing the pending tap and remembering the current id lets a later error roll
                // back to this status.
                currentSelectedStatus = null
                lastSuccessfulStatus = presenceStatus.currentStatus.id
                currentStatusViewModel.copy(statusList = statuses, errorOccurred = false, isLoading = false)
            }
            State.Name.ERROR -> {
                val statuses = currentStatusViewModel.statusList
                    .map {
                        if (it.id == lastSuccessfulStatus) {
                            it.copy(state = StatusViewModel.StatusModel.State.SELECTED)
                        } else {
                            it.copy(state = StatusViewModel.StatusModel.State.UNSELECTED)
                        }
                    }
                // Every row was reset above, with the last successful id SELECTED and the rest
                // UNSELECTED, so a failed change loses its LOADING mark.
                currentSelectedStatus = null
                currentStatusViewModel.copy(statusList = statuses, errorOccurred = true, isLoading = false)
            }
        }
        return currentStatusViewModel
    }
}
