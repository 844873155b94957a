/*
 * Abstracts switching the device speaker on or off behind one call.
 */
package com.jalvifen.agent.telephone.speaker

interface SpeakerService {
    fun setSpeakerOn(on: Boolean)
}
