/*
 * Immutable display state for the status list: rows with id, description, type and a SELECTED,
 * LOADING or UNSELECTED mark, plus error and loading flags.
 */
package com.jalvifen.agent.account

data class StatusViewModel constructor(
    val statusList: List<StatusModel> = emptyList(),
    val selectedStatus: String? = null,
    val errorOccurred: Boolean = false,
    val isLoading: Boolean = false
) {
    data class StatusModel constructor(
        val id: String,
        val description: String,
        val type: Status.Type,
        val state: State
    ) {
        enum class State {
            SELECTED, LOADING, UNSELECTED
        }
    }
}
