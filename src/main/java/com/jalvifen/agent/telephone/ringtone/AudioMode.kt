/*
 * The ringer states the ringtone manager chooses between: sound, vibration or nothing.
 */
package com.jalvifen.agent.telephone.ringtone

enum class AudioMode {
    NORMAL, VIBRATE, SILENT
}
