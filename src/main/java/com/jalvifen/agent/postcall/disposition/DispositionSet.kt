/*
 * A named group of dispositions with an optional chosen entry.
 */
package com.jalvifen.agent.postcall.disposition

data class DispositionSet(
    val id: String,
    val name: String,
    val dispositions: List<Disposition>,
    val selectedDisposition: Disposition? = null,
) {
    /**
     * Set at construction, and copy() recomputes it.
     */
    val selected: Boolean = selectedDisposition != null
    fun getDisposition(id: String): Disposition? = dispositions.find { it.id == id }
}
