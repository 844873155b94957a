/*
 * Returns a ServiceException unchanged and wraps any other Throwable as its cause.
 */
package com.jalvifen.agent.state

class ServiceErrorFactory : ErrorFactory {

  override fun create(throwable: Throwable): Error =
      if (throwable is ServiceException) throwable
      else ServiceException(cause = throwable)

}
