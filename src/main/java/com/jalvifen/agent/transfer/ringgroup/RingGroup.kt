/*
 * A ring group, identified only by its name.
 */
package com.jalvifen.agent.transfer.ringgroup

data class RingGroup(val name: String)
