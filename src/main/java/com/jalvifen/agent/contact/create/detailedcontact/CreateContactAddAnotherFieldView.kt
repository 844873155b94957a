/*
 * Builds a growable list of email or website input cells for the detailed contact form, each cell
 * getting the keyboard type for its field type. Email lists get an add-another control whose click
 * hides that control and adds a focused empty cell; other types add cells without one. getValue
 * collects the text of every cell, and setValue adds one new cell per given string.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.ui.hideSoftInput

class CreateContactAddAnotherFieldView(context: Context, attrs: AttributeSet?, override val contactTypeField: CreateContactTypeEnum) : CobaltCreateContactView(context, attrs) {

    init {
        when (contactTypeField) {
            CreateContactTypeEnum.EMAIL -> createContact.withTitle(R.string.cobalt_profile_email)
            CreateContactTypeEnum.WEBSITE -> createContact.withTitle(R.string.cobalt_profile_website)
            else -> { /* do nothing */ }
        }
        if (contactTypeField == CreateContactTypeEnum.EMAIL) createContact.withExtraSpace()
    }

    /**
     * Lazy, so every email cell is given this same listener instance.
     */
    private val addListener by lazy { View.OnClickListener {
        createContact.hideAddAnotherView()
        addAnotherView(withFocus = true)
    } }

    fun setAddAnotherView() {
        // Adds a first empty cell only when the container holds none, so repeated calls don't
        // stack blank cells.
        if (createContact.isContainerEmpty()) addAnotherView()
    }

    private fun addAnotherView(viewText: String = "", withFocus: Boolean = false) {
        cellItem().apply {
            withAddAnotherField(inputType)
            withFieldFocusListener { hasFocus ->
                if (!hasFocus) this@CreateContactAddAnotherFieldView.hideSoftInput()
            }
            // Blank text such as " " is not written into the cell, leaving it empty.
            if (viewText.isNotBlank()) setCellValue(viewText)
            when (contactTypeField) {
                CreateContactTypeEnum.EMAIL -> {
                    this.withHint(R.string.add_email_hint)
                    createContact.addAnotherView(this, R.string.create_contact_add_another_email, addListener, withFocus)
                }
                else -> createContact.addAnotherView(this, null, null, withFocus)
            }
        }
    }

    private val inputType: Int
        get() = when (contactTypeField) {
            CreateContactTypeEnum.EMAIL -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_TEXT_VARIATION_URI
        }

    override fun getValue() = createContact.getAllViewsValues().toTypedArray()

    override fun setValue(vararg value: String) {
        // Each value appends a new cell rather than filling one already present.
        value.forEach { addAnotherView(viewText = it) }
    }
}
