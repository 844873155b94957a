/*
 * Fetches the Context for a context id and provider call id.
 */
package com.jalvifen.agent.telephone.context

interface ContextService {
    fun getContext(id: String, providerCallId: String): Context
}
