package com.jalvifen.agent.transfer.ringgroup

/**
 * The interface that defines how the ring groups of the agent are fetched.
 *
 * The returned [RingGroupList] holds the ring groups and the count of remaining ring groups.
 *
 */
public interface RingGroupService {

    /**
     * Get all the ring groups that an agent belongs to.
     *
     * @return a list of [RingGroupList] containing [RingGroup]'s.
     */
    public fun getRingGroups(): RingGroupList

    /**
     * With the provided [name], it searches the ring group list to check for the targeted ring groups.
     *
     * @return a list of [RingGroupList] containing [RingGroup]'s.
     */
    public fun searchRingGroupByName(name: String): RingGroupList
}
