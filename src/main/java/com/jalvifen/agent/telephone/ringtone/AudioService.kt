/*
 * Reports the current ringer mode so the manager can choose how to alert.
 */
package com.jalvifen.agent.telephone.ringtone

interface AudioService {
    fun getMode(): AudioMode
}
