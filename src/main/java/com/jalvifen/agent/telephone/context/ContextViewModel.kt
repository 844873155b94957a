/*
 * Turns a Context's values into a list of per-entry item view models.
 */
package com.jalvifen.agent.telephone.context

data class ContextViewModel(private val context: Context) {
    val list = context.values.map { ContextItemViewModel(it) }
}
