/*
 * One single-line field of the detailed contact form, whose title and hint depend on the contact
 * type passed in. init creates the cell first, hidden, so the type switch can then set its hint.
 * setOtherDetailsView later styles it as a common field and shows it. getValue returns the cell
 * text as a one-element array.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactCellItem
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.ui.hideSoftInput

class CreateContactOtherDetailsView(context: Context, attrs: AttributeSet?, override val contactTypeField: CreateContactTypeEnum) : CobaltCreateContactView(context, attrs) {

    private lateinit var otherDetailsView: CobaltCreateContactCellItem

    init {
        // Must run before the when below, which reads the lateinit otherDetailsView; reversing the
        // order throws UninitializedPropertyAccessException.
        addOtherDetailsView()

        // Types other than the five listed, such as NAME or EMAIL, leave the cell with no title or
        // hint.
        when (contactTypeField) {
            CreateContactTypeEnum.TITLE -> {
                createContact.withTitle(R.string.cobalt_profile_title)
                otherDetailsView.withHint(R.string.add_title_hint)
                // Only the title field adds a divider.
                createContact.withDivider()
            }
            CreateContactTypeEnum.COMPANY -> {
                createContact.withTitle(R.string.cobalt_profile_company)
                otherDetailsView.withHint(R.string.add_company_hint)
            }
            CreateContactTypeEnum.INDUSTRY -> {
                createContact.withTitle(R.string.cobalt_profile_industry)
                otherDetailsView.withHint(R.string.add_industry_hint)
            }
            CreateContactTypeEnum.ADDRESS -> {
                createContact.withTitle(R.string.cobalt_profile_address)
                otherDetailsView.withHint(R.string.add_address_hint)
                // Address alone sets the keyboard action to Done.
                otherDetailsView.withImeOptions(EditorInfo.IME_ACTION_DONE)
            }
            CreateContactTypeEnum.WEBSITE -> {
                createContact.withTitle(R.string.cobalt_profile_website)
                otherDetailsView.withHint(R.string.add_website_hint)
            }
            else -> { /* do nothing */ }
        }
    }

    private fun addOtherDetailsView() {
        otherDetailsView = cellItem().apply {
            visibility = View.GONE
            withFieldFocusListener { hasFocus ->
                if (!hasFocus) this@CreateContactOtherDetailsView.hideSoftInput()
            }
        }
        createContact.appendView(otherDetailsView)
        createContact.onKeyboardNextPressed(otherDetailsView)
    }

    fun setOtherDetailsView() {
        otherDetailsView.withCommonField()
        otherDetailsView.visibility = View.VISIBLE
    }

    override fun getValue() = arrayOf(otherDetailsView.cellValue)

    override fun setValue(vararg value: String) {
        // Only the first value is written; a call with no values throws.
        otherDetailsView.setCellValue(value.first())
    }
}
