/*
 * Keeps the agent's inbound call state, moving it between idle, ringing, accepted, missed and
 * finished call values held in the inherited state. setup() hooks session, feature flag, voice
 * provider, ring and push token events, and most handlers run their work inside dispatcher blocks.
 * A loaded, whitelisted session triggers voice registration with retries, which puts the state
 * into an idle call. Rings then create or update a ringing call, and accept() or reject() move it
 * on and log analytics. Call information from push or polling fills in the provider agent id of
 * the current ringing call.
 */
package com.jalvifen.agent.telephone.inbound

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.LookerAnalyticsService
import com.jalvifen.agent.analytics.LookerRegisterException
import com.jalvifen.agent.analytics.event.AcceptedCallEvent
import com.jalvifen.agent.analytics.event.RejectedCallEvent
import com.jalvifen.agent.analytics.event.RingingCallEvent
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Call.CallType.AGENT_TO_AGENT
import com.jalvifen.agent.telephone.Call.CallType.BLIND_TRANSFER
import com.jalvifen.agent.telephone.Call.CallType.WARM_TRANSFER
import com.jalvifen.agent.telephone.Call.Status.ACCEPTED
import com.jalvifen.agent.telephone.Call.Status.CANCELED
import com.jalvifen.agent.telephone.Call.Status.FINISHED
import com.jalvifen.agent.telephone.ProviderCall
import com.jalvifen.agent.telephone.ProviderCallListener
import com.jalvifen.agent.telephone.PushService
import com.jalvifen.agent.telephone.VoiceService
import com.jalvifen.agent.telephone.VoiceTokenService
import com.jalvifen.agent.telephone.firebase.PushTokenChangeListener
import com.jalvifen.agent.telephone.firebase.PushTokenChangeService
import com.jalvifen.agent.telephone.inbound.Ring.Type.IGNORE
import com.jalvifen.agent.telephone.inbound.Ring.Type.START
import com.jalvifen.agent.telephone.inbound.Ring.Type.STOP
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationListener
import com.jalvifen.agent.telephone.information.CallInformationService
import com.jalvifen.agent.telephone.information.PollingCallInformationListener
import com.jalvifen.agent.telephone.information.PollingCallInformationService
import com.jalvifen.agent.telephone.twilio.TwilioAgentRing
import com.jalvifen.agent.telephone.twilio.TwilioRing
import com.jalvifen.agent.telephone.twilio.TwilioTransferRing
import com.jalvifen.agent.telephone.twilio.TwilioTransferRing.TransferType.BLIND
import com.jalvifen.agent.telephone.twilio.TwilioTransferRing.TransferType.WARM
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock.Companion.log

/**
 * retryTime is handed to dispatchRetry for voice registration. ringHistory collects rings across
 * successive calls, and each ringing call built here receives a snapshot copy of it rather than
 * the live list.
 */
class JalvifenInboundManager(
  private val sessionManager: SessionManager,
  private val featureFlagManager: FeatureFlagManager,
  private val featureFlagRepository: FeatureFlagRepository,
  private val ringService: RingService,
  private val voiceService: VoiceService,
  private val voiceTokenService: VoiceTokenService,
  private val pushService: PushService,
  internal val callInformationService: CallInformationService,
  internal val pollingCallInformationService: PollingCallInformationService,
  private val pushTokenChangeService: PushTokenChangeService,
  internal val analyticsService: AnalyticsService,
  private val lookerAnalyticsService: LookerAnalyticsService,
  internal val clock: Clock,
  private val retryTime: Long,
  private val dispatcher: Dispatcher,
  errorFactory: ErrorFactory,
  currentState: State<Call> = State(State.Name.IDLE),
  private val ringHistory: MutableList<Ring> = mutableListOf()
) : InboundManager(errorFactory, currentState) {

  /**
   * Replaced on every session state update and read by registerForVoice to decide whether
   * registration may go ahead.
   */
  internal var session: Session = Session()

  /**
   * The last result of ring(). It is null when the current state was neither idle nor ringing, or
   * a stop ring arrived while idle, so that ring was ignored.
   */
  private var ringingCall: RingingCall? = null

  /**
   * Lazy, so each registration passes the same listener instance. Its update is dispatched, and
   * callInformationUpdate dispatches its own work once more.
   */
  private val pollingCallInformationListener by lazy {
    object : PollingCallInformationListener {
      override fun onCallInformationUpdate(callInformation: CallInformation) {
        dispatcher.dispatch({ callInformationUpdate(callInformation, "Polling") })
      }
    }
  }

  /**
   * Calls callInformationUpdate directly, which already wraps its work in a dispatch.
   */
  private val pushCallInformationListener by lazy {
    object : CallInformationListener {
      override fun onCallInformationUpdate(callInformation: CallInformation) {
        callInformationUpdate(callInformation, "Push")
      }
    }
  }

  override fun setup() {
    sessionManager.registerListener(object : StateListener<Session> {
      override fun onStateUpdate(state: State<Session>) {
        dispatcher.dispatch({
          // Assumes every session update carries a value; a null value throws inside the
          // dispatched block.
          session = state.value!!
          if (state.name == State.Name.LOADED) {
            when {
              // Checked before the whitelist test, so an expired session resets to an idle call
              // and does not register for voice.
              session.isSessionExpired() -> {
                log(TAG, LogLevel.TRACE, "Agent authorized expired.")
                moveToLoaded(IdleCall())
              }
              session.isSuccessfullySignedInAndWhitelisted() -> {
                log(TAG, LogLevel.TRACE, "Agent authorized. Register with voice service.")
                registerForVoice()
              }
              else -> Unit
            }
          }
        })
      }
    })

    featureFlagManager.registerListener(object : StateListener<List<FeatureFlag>> {
      override fun onStateUpdate(state: State<List<FeatureFlag>>) {
        dispatcher.dispatch({
          if (state.name == State.Name.LOADED) {
            // The flag picks a single source for call information on this update: polling when
            // enabled, push otherwise.
            val hasPollingFeatureEnabled = hasPollingFeatureFlagEnabled()
            log(TAG, LogLevel.TRACE, "Polling Feature Flag enabled: $hasPollingFeatureEnabled")
            if (!hasPollingFeatureEnabled) {
              log(TAG, LogLevel.TRACE, "Registering for Push Call Information")
              callInformationService.registerListener(pushCallInformationListener)
            } else {
              log(TAG, LogLevel.TRACE, "Registering for Polling Call Information")
              pollingCallInformationService
                .registerCallInformationListener(pollingCallInformationListener)
            }
          }
        })
      }
    })
    voiceService.registerListener(object : ProviderCallListener {
      override fun onCallUpdate(call: ProviderCall) {
        // Provider updates change state only while a ringing call with the same provider id is
        // current; all others are dropped.
        dispatcher.dispatch({
          (currentState.value as? RingingCall)?.let { ringingCall ->
            if (ringingCall.providerId == call.id) {
              ringingCall.copy(status = call.status, muted = call.muted).also { updatedRingingCall ->
                when (updatedRingingCall.status) {
                  FINISHED, CANCELED -> {
                    // The ended call is published with its stop time before the reset to idle, so
                    // state listeners see how the call finished.
                    moveToLoaded(updatedRingingCall.copy(stopTimestamp = clock.now()))
                    moveToLoaded(IdleCall())
                    log(TAG, LogLevel.TRACE, "Current call ended. Status: ${updatedRingingCall.status}")
                  }
                  else -> moveToLoaded(updatedRingingCall)
                }
              }
            }
          }
        })
      }
    })
    ringService.registerListener(object : RingListener {
      override fun onRingUpdate(ring: Ring) {
        dispatcher.dispatch({
          log(TAG, LogLevel.TRACE, "Ring update received, providerCallId=${ring.providerCallId}, type=${ring.type}")
          // ring() returns null for ignored rings, so only START rings log a ringing event.
          if (ring(ring) == START) {
            analyticsService.logEvent(RingingCallEvent())
          }
        })
      }
    })

    pushTokenChangeService.registerListener(object : PushTokenChangeListener {
      override fun onNewToken(token: String) {
        log(TAG, LogLevel.TRACE, "Push Token has changed. Calling register voice with the new token")
        // Not dispatched here; registerForVoice runs its own dispatchRetry with the new token.
        registerForVoice(token)
      }
    })
  }

  override fun accept() {
    dispatcher.dispatch({
      // The state enters loading before the cast, so a failure, including a non-ringing state,
      // reaches the error block, which restores the state with moveToCurrent().
      moveToLoading()
      val call = currentState.value as RingingCall
      voiceService.accept()
      moveToLoaded(
        call.copy(status = ACCEPTED)
      )
      log(TAG, LogLevel.TRACE, "Successfully accepted a call.")
      if (call.callType != AGENT_TO_AGENT) {
        // Runs after the accepted call is published. If registration throws
        // LookerRegisterException, the error is only logged, the state stays accepted, and
        // AcceptedCallEvent is skipped.
        lookerAnalyticsService.registerCall(call.providerId)
        analyticsService.logEvent(AcceptedCallEvent())
        log(TAG, LogLevel.TRACE, "Successfully logged inbound call in Looker")
      }
    }, {
      if (it is LookerRegisterException) {
        log(TAG, LogLevel.ERROR, it)
      } else {
        log(TAG, LogLevel.TRACE, "Failed to accept call. Call Type: ${currentState.value?.callType}")
        moveToCurrent()
      }
    })
  }

  override fun reject() {
    dispatcher.dispatch({
      moveToLoading()
      val call = currentState.value as RingingCall
      // Agent-to-agent rejects keep the agent call id but not the customer number, and they log no
      // RejectedCallEvent.
      when (call.callType) {
        AGENT_TO_AGENT -> rejectAgentCall(call)
        else -> rejectNormalCall(call)
      }
    }, {
      log(TAG, LogLevel.TRACE, "Failed to reject call. Call Type: ${currentState.value?.callType}")
      moveToCurrent()
    })
  }

  private fun rejectNormalCall(call: RingingCall) {
    // The missed call is published before the provider reject, and the idle call follows last, so
    // listeners see both steps in order.
    moveToLoaded(
      MissedCall(
        providerId = call.providerId,
        providerAgentId = call.providerAgentId,
        customerPhoneNumber = call.customerPhoneNumber,
        startTimestamp = clock.now()
      )
    )
    voiceService.reject()
    analyticsService.logEvent(RejectedCallEvent())
    moveToLoaded(IdleCall())
    log(TAG, LogLevel.TRACE, "Successfully rejected normal call.")
  }

  private fun rejectAgentCall(call: RingingCall) {
    moveToLoaded(
      MissedCall(
        providerId = call.providerId,
        providerAgentId = call.providerAgentId,
        startTimestamp = clock.now(),
        agentToAgentCallId = call.agentToAgentCallId,
        callType = AGENT_TO_AGENT
      )
    )
    voiceService.reject()
    moveToLoaded(IdleCall())
    log(TAG, LogLevel.TRACE, "Successfully rejected a Agent to Agent call.")
  }

  private fun registerForVoice(pushToken: String? = null) {
    // The block is retried according to retryTime. The unauthorized branch returns normally, so it
    // only logs and leaves the state unchanged.
    dispatcher.dispatchRetry({
      if (!session.isSuccessfullySignedInAndWhitelisted()) {
        log(
          TAG,
          LogLevel.TRACE,
          "Agent not authorized, ignoring registration of voice service."
        )
      } else {
        // A null or empty token from the push token listener falls back to the token held by
        // pushService.
        val token = (if (pushToken.isNullOrEmpty()) pushService.getPushToken() else pushToken)
        voiceService.register(
          token,
          voiceTokenService.getVoiceToken()
        )
        log(TAG, LogLevel.TRACE, "Successfully registered with voice service.")
        // Only idle or error states are replaced by an IdleCall, so a call already in progress
        // keeps its value after re-registration.
        if (currentState.name != State.Name.IDLE && currentState.name != State.Name.ERROR) moveToLoaded() else moveToLoaded(IdleCall())
      }
    }, retryTime, {
      log(TAG, LogLevel.ERROR, "Error registering with voice service.")
      log(TAG, LogLevel.ERROR, it)
    }, {
      log(TAG, LogLevel.TRACE, "Retrying to register with voice service.")
    })
  }

  /**
   * Every ring is appended to ringHistory, including ignored ones. Each call gets a snapshot copy
   * of that history. Returns null when the ring was ignored because the state was neither idle nor
   * ringing, or because a stop ring arrived while idle.
   */
  @Suppress("ComplexMethod")
  internal fun ring(ring: Ring): Ring.Type? {
    // A missing value is treated as idle, so the first ring can start a call.
    val call = currentState.value ?: IdleCall()
    ringHistory.add(ring)
    // Idle starts a new ringing call unless the ring is a stop, and Ringing takes the new ring. Any
    // other state yields null.
    ringingCall = when (call) {
      is IdleCall -> createRingingCall(ring).takeIf { it.ringType != STOP }
      is RingingCall -> {
        // TwilioRing updates carry a customer number into the call, and other ring types keep the
        // number already stored.
        if (ring is TwilioRing) {
          call.copy(
            ring = ring,
            ringHistory = ringHistory.toList(),
            customerPhoneNumber = ring.customerPhoneNumber
          )
        } else {
          call.copy(
            ring = ring,
            ringHistory = ringHistory.toList()
          )
        }
      }
      else -> null
    }
    // Example: idle plus a START ring publishes a new ringing call and returns START. Ringing plus
    // a STOP ring ends as missed then idle and returns STOP. Idle plus a STOP ring yields null, is
    // logged as ignored and returns null.
    when (ringingCall?.ringType) {
      START -> moveToLoaded(ringingCall)
      STOP -> {
        // Shadows the field on purpose. A STOP only gets here from the RingingCall branch, because
        // an idle STOP was filtered to null, so the current value is still the ringing call.
        val ringingCall = currentState.value as RingingCall
        moveToLoaded(
          MissedCall(
            providerId = ringingCall.providerId,
            providerAgentId = ringingCall.providerAgentId,
            customerPhoneNumber = ringingCall.customerPhoneNumber,
            startTimestamp = clock.now(),
            agentToAgentCallId = ringingCall.agentToAgentCallId,
            callType = ringingCall.callType
          )
        )
        // The reset to idle follows the missed call so the next ring starts a fresh call.
        moveToLoaded(IdleCall())
      }
      // An IGNORE ring during a call leaves the published state unchanged, though the field still
      // holds the updated copy.
      IGNORE, null -> log(TAG, LogLevel.TRACE, "Ring ignored $ring")
      else -> Unit
    }
    return ringingCall?.ringType
  }

  internal fun callInformationUpdate(callInformation: CallInformation, method: String) {
    dispatcher.dispatch({
      val ringingCall = currentState.value as? RingingCall
      // Acts only when the provider ids match and the agent id actually differs, so repeated
      // identical updates publish nothing.
      if (ringingCall?.providerId == callInformation.providerCallId &&
        ringingCall.providerAgentId != callInformation.providerAgentCallId
      ) {
        log(TAG, LogLevel.TRACE, "Call information updated by $method")
        moveToLoaded(
          ringingCall.copy(
            providerAgentId = callInformation.providerAgentCallId!!
          )
        )
      }
    })
  }

  /**
   * Reads the polling flag's current value through the manager, using the flag definition from the
   * repository.
   */
  internal fun hasPollingFeatureFlagEnabled() =
    featureFlagManager.getFeatureFlagValue(
      featureFlagRepository.callInformationPollingFlag()
    )

  /**
   * Branches are tested in order and the first matching type wins. Transfer and agent rings take
   * no customer number here.
   */
  private fun createRingingCall(ring: Ring) = when (ring) {
    is TwilioTransferRing -> RingingCall(
      ring = ring,
      startTimestamp = clock.now(),
      ringHistory = ringHistory.toList(),
      callType = when (ring.transferType) {
        // Every transfer type is mapped, so adding one to TransferType requires a branch here.
        WARM -> WARM_TRANSFER
        BLIND -> BLIND_TRANSFER
      }
    )
    is TwilioAgentRing -> RingingCall(
      ring = ring,
      startTimestamp = clock.now(),
      ringHistory = ringHistory.toList(),
      agentToAgentCallId = ring.agentToAgentCallSid,
      callType = AGENT_TO_AGENT
    )
    is TwilioRing -> RingingCall(
      ring = ring,
      startTimestamp = clock.now(),
      ringHistory = ringHistory.toList(),
      customerPhoneNumber = ring.customerPhoneNumber
    )
    else -> {
      // Unrecognised rings still start a ringing call with default type and no phone number.
      log(TAG, LogLevel.TRACE, "Unknown ring type: $ring")
      RingingCall(
        ring = ring,
        startTimestamp = clock.now(),
        ringHistory = ringHistory.toList()
      )
    }
  }

  companion object {
    /**
     * Tag used by every log line in this class.
     */
    const val TAG = "Inbound"
  }
}
