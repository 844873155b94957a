/*
 * Turns raw integrations into display items, keeping only those whose name maps to a known brand
 * icon.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.R

data class ContactIntegrationListViewModel(private val integrationsRaw: List<Integration>?) {

    /**
     * Built on first access and then cached. A null raw list yields an empty list, and any name
     * other than the three exact strings is dropped.
     */
    val integrations: List<ContactIntegrationViewModel> by lazy {
        val integrationViewModels = mutableListOf<ContactIntegrationViewModel>()

        integrationsRaw?.forEach {
            val iconResId = when (it.integrationName) {
                "zendesk" -> R.drawable.ic_brand_zendesk
                "salesforce" -> R.drawable.ic_brand_salesforce
                "desk" -> R.drawable.ic_brand_desk
                else -> null
            }

            if (iconResId != null) {
                integrationViewModels.add(ContactIntegrationViewModel(iconResId, it.externalUrl))
            }
        }

        integrationViewModels
    }
}
