/*
 * A single shared error value for activity filtering, reported as not network-related.
 */
package com.jalvifen.agent.history.remote.filters

import com.jalvifen.agent.state.Error

object ActivityFilterError : Error {

    override fun isNetwork() = false

}
