/*
 * Callback through which updated call information reaches a listener.
 */
package com.jalvifen.agent.telephone.information

interface CallInformationListener {
  fun onCallInformationUpdate(callInformation: CallInformation)
}
