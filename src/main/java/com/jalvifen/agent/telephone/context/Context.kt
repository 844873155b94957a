/*
 * Call context data; empty is fixed at construction from values.
 */
package com.jalvifen.agent.telephone.context

data class Context(
    val id: String = "",
    val providerCallId: String = "",
    val values: Map<String, String> = mapOf()
) {
    val empty = values.isEmpty()
}
