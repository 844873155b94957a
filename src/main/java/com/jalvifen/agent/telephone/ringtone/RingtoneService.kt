/*
 * Loads a ringtone and starts or stops it, returning the ringtone with its updated playing flag.
 */
package com.jalvifen.agent.telephone.ringtone

interface RingtoneService {
    fun getRingtone(): Ringtone
    fun play(ringtone: Ringtone): Ringtone
    fun pause(ringtone: Ringtone): Ringtone
}
