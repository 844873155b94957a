/*
 * Exposes one context map entry as separate name and value.
 */
package com.jalvifen.agent.telephone.context

data class ContextItemViewModel(private val contextValue: Map.Entry<String, String>) {
    val name = contextValue.key
    val value = contextValue.value
}
