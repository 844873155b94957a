/*
 * Starts a vibration that repeats until stopVibration cancels it. On Android O and later it uses
 * the VibrationEffect waveform API, and on older versions it uses the pattern overload, with the
 * same timings in both.
 */
package com.jalvifen.agent.telephone.ringtone

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class AndroidVibrationService(private val vibrator: Vibrator) : VibrationService {
    override fun startVibration() {
        // Repeating waveform, starting again from index 0
        val pattern = longArrayOf(200, 500)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0))
        } else {
            vibrator.vibrate(pattern, 0)
        }
    }

    override fun stopVibration() {
        vibrator.cancel()
    }
}
