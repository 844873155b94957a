/*
 * Lets listeners subscribe to and unsubscribe from call information updates.
 */
package com.jalvifen.agent.telephone.information

interface CallInformationService {
  fun registerListener(listener: CallInformationListener)

  fun unregisterListener(listener: CallInformationListener)
}
