/*
 * Wraps the Cobalt card so that callers add call context fields as title/value cells and clear
 * them all at once.
 */
package com.jalvifen.agent.telephone.oncall

import android.content.Context
import android.util.AttributeSet
import com.jalvifen.agent.cobalt.card.CobaltCardCellItem
import com.jalvifen.agent.cobalt.card.CobaltCardView

/**
 * Card listing the call context fields, one title/value cell each.
 */
class ContextDetailsCardView(context: Context, attrs: AttributeSet) : CobaltCardView(context, attrs) {

    /**
     * Each call appends a new cell after the existing ones; the divider is off unless asked for.
     */
    fun addGenericCell(title: String, value: String, divider: Boolean = false) {
        card.appendView(
            CobaltCardCellItem(context, null)
                .withTitle(title)
                .withValue(value)
                .withDivider(divider)
        )
    }

    fun removeAllCells() {
        card.removeAllCells()
    }
}
