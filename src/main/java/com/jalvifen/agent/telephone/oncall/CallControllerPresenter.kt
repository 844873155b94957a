package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.OnCallDialpadEvent
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.hold.OnHold
import com.jalvifen.agent.telephone.hold.OnHoldManager
import com.jalvifen.agent.telephone.speaker.Speaker
import com.jalvifen.agent.telephone.speaker.SpeakerManager

/**
 * Component resposible to gather and aggregate data related to the controls of an open call.
 * It gather information about the following topics:
 *  - [Speaker] to reflect if is active or not
 *  - [OnHold] to reflect if the call is on hold or not
 *  - [Telephone] to reflect if the user is on call mode and if is active the mute mode
 */
class CallControllerPresenter(
    view: CallControllerView?,
    private val onHoldManager: OnHoldManager,
    private val speakerManager: SpeakerManager,
    private val telephoneManager: TelephoneManager,
    internal val mainDispatcher: Dispatcher,
    private val analyticsService: AnalyticsService
) : BasePresenter<CallControllerView>() {

    init {
        this.view = view
    }

    /**
     * These listeners are lazy singletons, so the same instance passed to registerListener is
     * later passed to unregisterListener.
     */
    private val telephoneListener: StateListener<Telephone> by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                mainDispatcher.dispatch {
                    // Non-LOADED updates are ignored, so the view keeps its last mute and
                    // call-mode state.
                    if (state.name != State.Name.LOADED) return@dispatch

                    // When onCall is false nothing is hidden here; the on-call controls stay as
                    // they were.
                    if (state.value!!.onCall) {
                        getView()?.showOnCallMode()
                        getView()?.showMoreOptions()
                    }

                    if (state.value!!.muted) {
                        getView()?.showActiveMute()
                    } else {
                        getView()?.showDeactivateMute()
                    }
                }
            }
        }
    }

    private val onHoldListener by lazy {
        object : StateListener<OnHold> {
            override fun onStateUpdate(state: State<OnHold>) {
                mainDispatcher.dispatch {
                    // Names not listed in this when are ignored.
                    when (state.name) {
                        State.Name.LOADING -> getView()?.showOnHoldLoading()
                        State.Name.LOADED -> showOnHold(state.value!!)
                        // An ERROR state must still carry a value. After the error is shown, the
                        // hold toggle is redrawn from that value, which also hides the loading
                        // indicator.
                        State.Name.ERROR -> {
                            getView()?.showOnHoldError()
                            showOnHold(state.value!!)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private val speakerListener: StateListener<Speaker> by lazy {
        object : StateListener<Speaker> {
            override fun onStateUpdate(state: State<Speaker>) {
                mainDispatcher.dispatch {
                    // Only LOADED updates change the speaker display; the others leave it
                    // unchanged.
                    if (state.name != State.Name.LOADED) return@dispatch

                    if (state.value!!.speakerOn) {
                        getView()?.showSpeakerOn()
                    } else {
                        getView()?.showSpeakerOff()
                    }
                }
            }
        }
    }

    /**
     * The view becomes null after setView(null), and every call uses ?., so updates dispatched
     * after that are dropped.
     */
    override fun getView() = view

    override fun setView(view: CallControllerView?) {
        this.view = view
    }

    override fun addListener(view: CallControllerView) {
        super.addListener(view)
        telephoneManager.registerListener(telephoneListener)
        onHoldManager.registerListener(onHoldListener)
        speakerManager.registerListener(speakerListener)
    }

    /**
     * The listeners are unregistered before the base cleanup, in the same order addListener
     * registered them.
     */
    override fun removeListener() {
        telephoneManager.unregisterListener(telephoneListener)
        onHoldManager.unregisterListener(onHoldListener)
        speakerManager. unregisterListener(speakerListener)
        super.removeListener()
    }

    /**
     * To execute [TelephoneManager.toggleMute] to inverse the mute's status.
     */
    fun toggleMute() {
        telephoneManager.toggleMute()
    }

    /**
     * To execute [SpeakerManager.toggleSpeaker] to inverse the speaker's status.
     */
    fun toggleSpeaker() {
        speakerManager.toggleSpeaker()
    }

    /**
     * To execute [OnHoldManager.toggleOnHold] to inverse the on hold's status.
     */
    fun toggleOnHold() {
        onHoldManager.toggleOnHold()
    }

    /**
     * To execute the logic to hang up a call into [TelephoneManager.hangUp]
     */
    fun hangUp() {
        telephoneManager.hangUp()
    }

    /**
     * To sent a digit dialed through the phone keypad into [TelephoneManager.sendDigit]
     */
    fun sendDigit(digit: String) {
        telephoneManager.sendDigit(digit)
    }

    /**
     * Loading is hidden on every LOADED or ERROR update, so the indicator shown on LOADING never
     * stays visible. enabled true means the call is on hold.
     */
    internal fun showOnHold(onHold: OnHold) {
        getView()?.hideOnHoldLoading()

        if (onHold.enabled) {
            getView()?.showHold()
        } else {
            getView()?.showUnHold()
        }
    }



    /**
     * This method tracks OnCallDialpadEvent event.
     */
    fun trackOnCallDialpad() {
        analyticsService.logEvent(OnCallDialpadEvent())
    }
}
