package com.jalvifen.agent.contact.profile

import com.jalvifen.agent.R
import com.jalvifen.agent.contact.ContactIntegrationViewModel

data class ContactProfileIntegrationsViewModel(
    val integrationsRaw: Map<String?, String?>
) {
    /**
     * Computed once. Keys other than desk, salesforce and zendesk, and entries without a value,
     * are dropped, so the list can be shorter than the map and follows its iteration order.
     */
    val integrations: List<ContactIntegrationViewModel> by lazy {
        val items = mutableListOf<ContactIntegrationViewModel>()
        integrationsRaw.entries.forEach { entry ->
            val icon = when (entry.key) {
                "desk" -> R.drawable.ic_brand_desk
                "salesforce" -> R.drawable.ic_brand_salesforce
                "zendesk" -> R.drawable.ic_brand_zendesk
                else -> null
            }
            icon?.let { iconRes -> entry.value?.let { ContactIntegrationViewModel(iconRes, it) } }?.let { items += it }
        }
        items
    }
}
