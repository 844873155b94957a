/*
 * Display operations driven by CallInformationPresenter: showing or hiding the via number and ring
 * groups, and showing contact integrations.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.contact.ContactIntegrationListViewModel

interface CallInformationView {
  fun showViaPhoneNumber(number: String)

  fun hideViaPhoneNumber()

  fun showRingGroup(ringGroup: List<String>)

  fun hideRingGroup()

  fun showIntegrations(integrationsViewModel: ContactIntegrationListViewModel)
}
