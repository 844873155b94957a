/*
 * Says which list a pre-transfer tab shows: ring groups or agents.
 */
package com.jalvifen.agent.transfer.pretransfer

enum class PreTransferScreenType {
    RING_GROUP, AGENT
}
