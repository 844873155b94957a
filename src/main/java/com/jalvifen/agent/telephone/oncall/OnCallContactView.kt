/*
 * View contract for on-call contact display, adding select and create toggles, a selection error
 * and the integration list to ContactView.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.contact.ContactIntegrationListViewModel
import com.jalvifen.agent.telephone.ContactView

interface OnCallContactView: ContactView {
    fun showSelectContact(selectableContent: String? = null)

    fun hideSelectContact()

    fun showContactSelectionError()

    fun showCreateContact()

    fun hideCreateContact()

    fun showIntegrations(integrationsViewModel: ContactIntegrationListViewModel)
}
