/*
 * Mandatory name field for the detailed contact form. Its single cell is created hidden during
 * construction and only shown when setNameView is called, with or without error styling. getValue
 * and setValue read and write that one cell.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactCellItem
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.ui.hideSoftInput

class CreateContactNameView(context: Context, attrs: AttributeSet?) : CobaltCreateContactView(context, attrs) {
    override val contactTypeField = CreateContactTypeEnum.NAME

    private lateinit var nameView: CobaltCreateContactCellItem

    init {
        createContact.withMandatory().withTitle(R.string.cobalt_profile_name)
        addNameView()
    }

    private fun addNameView() {
        nameView = cellItem().apply {
            visibility = View.GONE
            withHint(R.string.add_name_hint)
            withFieldFocusListener { hasFocus ->
                if (!hasFocus) this@CreateContactNameView.hideSoftInput()
            }
        }
        createContact.appendView(nameView)
        createContact.onKeyboardNextPressed(nameView)
    }

    /**
     * Reveals the cell built in init; passing true marks the name as in error.
     */
    fun setNameView(error: Boolean) {
        nameView.withNameError(error)
        nameView.visibility = View.VISIBLE
    }

    override fun getValue() = arrayOf(nameView.cellValue)

    override fun setValue(vararg value: String) {
        // Only the first value is used; a call with no values throws NoSuchElementException.
        nameView.setCellValue(value.first())
    }
}
