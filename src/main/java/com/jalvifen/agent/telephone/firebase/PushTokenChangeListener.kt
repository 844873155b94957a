/*
 * A callback that receives each new push token as a string.
 */
package com.jalvifen.agent.telephone.firebase

interface PushTokenChangeListener {

    fun onNewToken(token: String)
}
