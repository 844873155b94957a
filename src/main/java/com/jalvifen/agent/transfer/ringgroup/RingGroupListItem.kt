/*
 * Each list row is either a named ring group or a count row, so a when over them needs no else
 * branch.
 */
package com.jalvifen.agent.transfer.ringgroup

sealed class RingGroupListItem {
    data class RingGroup(val name: String) : RingGroupListItem()
    data class RemainingCount(val count: Int) : RingGroupListItem()
}
