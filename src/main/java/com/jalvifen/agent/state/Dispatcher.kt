/*
 * Contract for running work: plain, with an error callback, or with retry callbacks, plus
 * cancelling everything.
 */
package com.jalvifen.agent.state

interface Dispatcher {

  fun dispatch(execute: () -> Unit)
  fun dispatch(execute: () -> Unit, error: (Throwable) -> Unit)
  fun dispatchRetry(execute: () -> Unit, retryTime: Long, beforeRetry: (Throwable) -> Unit,
                    afterRetry: (Throwable) -> Unit)
  fun cancelAll()

}
