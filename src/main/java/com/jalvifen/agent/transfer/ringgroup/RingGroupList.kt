/*
 * Holds a list of ring groups and a separate remaining count as one immutable value.
 */
package com.jalvifen.agent.transfer.ringgroup

data class RingGroupList(
    val ringGroups: List<RingGroup>,
    val remainingCount: Int
)
