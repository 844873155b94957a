/*
 * Loads the device's default ringtone and starts or stops it. Each call returns a new
 * AndroidRingtone copy with the playing flag set to match the action, and the incoming object
 * keeps its old flag, so callers must keep the returned value.
 */
package com.jalvifen.agent.telephone.ringtone

import android.content.Context

class AndroidRingtoneService(private val context: Context) : RingtoneService {

    override fun getRingtone(): com.jalvifen.agent.telephone.ringtone.Ringtone {
        val ringtoneUri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE)

        return AndroidRingtone(android.media.RingtoneManager.getRingtone(context, ringtoneUri), false)
    }

    override fun play(ringtone: com.jalvifen.agent.telephone.ringtone.Ringtone): com.jalvifen.agent.telephone.ringtone.Ringtone
    {
        // Only AndroidRingtone instances are accepted here; any other Ringtone implementation
        // makes this cast throw a ClassCastException.
        val androidRingtone = ringtone as AndroidRingtone
        androidRingtone.ringtone.play()

        return androidRingtone.copy(playing = true)
    }

    override fun pause(ringtone: com.jalvifen.agent.telephone.ringtone.Ringtone): com.jalvifen.agent.telephone.ringtone.Ringtone
    {
        val androidRingtone = ringtone as AndroidRingtone
        androidRingtone.ringtone.stop()

        return androidRingtone.copy(playing = false)
    }
}
