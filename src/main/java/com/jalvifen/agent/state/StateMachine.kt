package com.jalvifen.agent.state

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds one State and tells its listeners of each move, synchronously on the calling thread. A new
 * listener is handed the current state while it registers.
 */
abstract class StateMachine<T>(private val errorFactory: ErrorFactory, initialState: State<T>) {

  protected var currentState: State<T> = initialState
    private set

  private var settledState: State<T> = initialState

  private val listeners = CopyOnWriteArraySet<StateListener<T>>()

  open fun registerListener(listener: StateListener<T>) {
    listeners.add(listener)
    listener.onStateUpdate(currentState)
  }

  open fun unregisterListener(listener: StateListener<T>) {
    listeners.remove(listener)
  }

  protected fun moveToIdle(value: T? = currentState.value) = moveTo(State(State.Name.IDLE, value))

  protected fun moveToLoading(value: T? = currentState.value) = moveTo(State(State.Name.LOADING, value))

  protected fun moveToLoaded(value: T? = currentState.value) = moveTo(State(State.Name.LOADED, value))

  protected fun moveToError(error: Error, value: T? = currentState.value) = moveTo(State(State.Name.ERROR, value, error))

  protected fun moveToError(error: Throwable, value: T? = currentState.value) = moveToError(errorFactory.create(error), value)

  /**
   * Publishes again the last state that was not LOADING.
   */
  protected fun moveToCurrent() = moveTo(settledState)

  private fun moveTo(state: State<T>) {
    currentState = state
    if (state.name != State.Name.LOADING) settledState = state
    listeners.forEach { it.onStateUpdate(state) }
  }
}
