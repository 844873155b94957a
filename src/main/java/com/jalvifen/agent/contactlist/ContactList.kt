package com.jalvifen.agent.contactlist

/**
 * A page (or pages joined) of contacts. A null contactList means no list or search result yet; a
 * blank nextPageUrl means there is no further page.
 */
data class ContactList(
    val contactList: List<FullContact>? = null,
    val nextPageUrl: String = "",
    val searchTerm: String = "",
    val hasMore: Boolean = false,
    val searchFilter: SearchFilter? = null,
    val searchRecentTerms: List<String>? = null,
    val enabled: Boolean = false
) {
    enum class SearchFilter { NAME, EMAIL, PHONE, COMPANY }
}
