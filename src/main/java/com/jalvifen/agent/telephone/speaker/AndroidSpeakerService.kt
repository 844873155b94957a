/*
 * Applies speaker on or off requests by setting the platform AudioManager speakerphone flag
 * directly.
 */
package com.jalvifen.agent.telephone.speaker

import android.media.AudioManager

class AndroidSpeakerService(private val audioManager: AudioManager) : SpeakerService {

    override fun setSpeakerOn(on: Boolean) {
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = on
    }
}
