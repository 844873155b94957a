/*
 * Ring event for a provider call, typed as start, stop or ignore.
 */
package com.jalvifen.agent.telephone.inbound

interface Ring {

    val providerCallId: String

    val type : Type

    enum class Type{
        START,
        STOP,
        IGNORE;
    }
}
