/*
 * Drives the incoming-call alert from telephone state. setup loads the default ringtone and then
 * listens to the telephone manager, playing the alert when a LOADED telephone state is ringing and
 * stopping it otherwise. Every action runs through the dispatcher with a second block that logs
 * the failure and moves this machine to an error state. A successful action passes through LOADING
 * and ends in LOADED with the updated ringtone, so the state value carries the latest playing
 * flag.
 */
package com.jalvifen.agent.telephone.ringtone

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenRingtoneManager(
    private val telephoneManager: TelephoneManager,
    private val vibrationService: VibrationService,
    private val audioService: AudioService,
    private val ringtoneService: RingtoneService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<Ringtone> = State(State.Name.IDLE)
) : RingtoneManager(errorFactory, currentState) {
    /**
     * The load is dispatched before the listener is attached. play and pause do nothing while the
     * state holds no ringtone value.
     */
    override fun setup() {
        loadRingtone()
        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                dispatcher.dispatch({
                    if (state.name == State.Name.LOADED) {
                        // Only LOADED telephone states act, and their value is assumed non-null,
                        // so the !! throws otherwise. Every LOADED update triggers a play or
                        // pause, even when the ringing flag has not changed.
                        if (state.value!!.ringing) play() else pause()
                    }
                })
            }
        })
    }

    private fun loadRingtone() {
        dispatcher.dispatch({
            // If getRingtone throws, the error block moves the machine to the error state instead
            // of LOADED.
            moveToLoading()
            moveToLoaded(ringtoneService.getRingtone())
            Woodstock.log(TAG, LogLevel.TRACE, "Ringtone loaded.")
        }, { error ->
            Woodstock.log(TAG, LogLevel.ERROR, "Failed to load ringtone.")
            Woodstock.log(TAG, LogLevel.ERROR, error)
            moveToError(error)
        })
    }

    internal fun play() {
        dispatcher.dispatch({
            // The ringtone is read once, before moveToLoading, and that copy is used for the rest
            // of the block. With no value, for example while still IDLE, nothing plays and the
            // state is left unchanged.
            currentState.value?.let { loadedRingtone ->
                var ringtone = loadedRingtone
                moveToLoading()
                // In VIBRATE and SILENT modes the ringtone object is passed back unchanged, so its
                // playing flag stays false. Vibration is not recorded in the state.
                when (audioService.getMode()) {
                    AudioMode.NORMAL -> {
                        Woodstock.log(TAG, LogLevel.TRACE, "Audio mode NORMAL. Playing ringtone.")
                        ringtone = ringtoneService.play(ringtone)
                    }
                    AudioMode.VIBRATE -> {
                        Woodstock.log(TAG, LogLevel.TRACE, "Audio mode VIBRATE. Start Vibrating.")
                        vibrationService.startVibration()
                    }
                    AudioMode.SILENT -> {
                        Woodstock.log(TAG, LogLevel.TRACE, "Audio mode SILENT. Not playing ringtone.")
                    }
                }

                Woodstock.log(TAG, LogLevel.TRACE, "Ringtone playing: ${ringtone.playing}.")
                moveToLoaded(ringtone)
            } ?: run {
                Woodstock.log(TAG, LogLevel.TRACE, "Ringtone not loaded. Not playing ringtone.")
            }
        }, { error ->
            Woodstock.log(TAG, LogLevel.ERROR, "Failed to play ringtone.")
            Woodstock.log(TAG, LogLevel.ERROR, error)
            moveToError(error)
        })
    }

    internal fun pause() {
        dispatcher.dispatch({
            currentState.value?.let { ringtone ->
                moveToLoading()
                // Vibration is cancelled and the ringtone stopped on every pause, whatever the
                // mode. A vibration started in VIBRATE mode therefore ends here even though the
                // ringtone never played.
                vibrationService.stopVibration()
                Woodstock.log(TAG, LogLevel.TRACE, "Stop vibrating.")
                Woodstock.log(TAG, LogLevel.TRACE, "Pausing ringtone.")
                with(ringtoneService.pause(ringtone)) {
                    Woodstock.log(TAG, LogLevel.TRACE, "Ringtone playing: ${this.playing}.")
                    moveToLoaded(this)
                }
            } ?: run {
                Woodstock.log(TAG, LogLevel.TRACE, "Ringtone not loaded. Not pausing ringtone.")
            }
        }, { error ->
            Woodstock.log(TAG, LogLevel.ERROR, "Failed to pause ringtone.")
            Woodstock.log(TAG, LogLevel.ERROR, error)
            moveToError(error)
        })
    }

    companion object {
        const val TAG = "Ringtone"
    }
}
