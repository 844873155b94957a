/*
 * Maps the device ringer mode from AudioManager onto AudioMode. Any ringer value other than the
 * three known constants falls back to SILENT, so an unrecognised mode never makes the ringtone
 * sound.
 */
package com.jalvifen.agent.telephone.ringtone

import android.media.AudioManager
import android.media.AudioManager.RINGER_MODE_NORMAL
import android.media.AudioManager.RINGER_MODE_SILENT
import android.media.AudioManager.RINGER_MODE_VIBRATE

class AndroidAudioService(
    private val audioManager: AudioManager
) : AudioService {

    override fun getMode(): AudioMode =
        when (audioManager.ringerMode) {
            RINGER_MODE_SILENT -> AudioMode.SILENT
            RINGER_MODE_VIBRATE -> AudioMode.VIBRATE
            RINGER_MODE_NORMAL -> AudioMode.NORMAL
            else -> AudioMode.SILENT
        }
}
