/*
 * Receives call updates; the passed call may be null.
 */
package com.jalvifen.agent.telephone

interface CallListener {
    fun onCallUpdate(call: Call?)
}
