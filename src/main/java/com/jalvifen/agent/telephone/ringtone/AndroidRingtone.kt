/*
 * Wraps a platform ringtone together with a flag saying whether this service started it.
 */
package com.jalvifen.agent.telephone.ringtone

data class AndroidRingtone(val ringtone: android.media.Ringtone, override val playing: Boolean) : com.jalvifen.agent.telephone.ringtone.Ringtone
