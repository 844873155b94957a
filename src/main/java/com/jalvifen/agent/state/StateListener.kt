/*
 * Callback that receives each State update for a value of type T.
 */
package com.jalvifen.agent.state

interface StateListener<T> {

  fun onStateUpdate(state: State<T>)

}
