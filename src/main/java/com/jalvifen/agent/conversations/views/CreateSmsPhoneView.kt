/*
 * A form view that collects phone numbers for a new SMS as a column of phone cells held by
 * createContact. Cells are added by setValue, which adds one per value, or by setAddAnotherView,
 * which adds one empty focused cell when the container is empty. Each cell's country button goes
 * through countryClickListener, which records that cell in phoneView and then calls
 * countryCallback. After a country is chosen, the caller must call updateCountryButton, which
 * changes the recorded cell. Calling it before any country button was clicked throws, because
 * phoneView is still unset.
 */
package com.jalvifen.agent.conversations.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactCellItem
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactPhoneNumber
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.ui.hideSoftInput
import java.util.Locale

class CreateSmsPhoneView(
    context: Context,
    attrs: AttributeSet?,
    private val countryCallback: View.OnClickListener
) : CobaltCreateContactView(
    context,
    attrs
) {
    private var countryIso2: String

    private val contactFieldType = CreateContactTypeEnum.NUMBER

    init {
        // The region of the default locale is the starting country for every cell added later.
        countryIso2 = Locale.getDefault().country
    }

    override val contactTypeField: CreateContactTypeEnum
        get() = contactFieldType

    fun setAddAnotherView() {
        // A cell is added only when there are none, so repeated calls do not stack blank cells.
        if (createContact.isContainerEmpty()) {
            addPhoneView("", true)
        }
    }

    private fun addPhoneView(viewText: String = "", shouldRequestFocus: Boolean = false) {
        val view = cellItem().apply {
            setCountryButton(countryIso2)
            withHint(R.string.add_phone_number_hint)
            withPhoneField()
            countryButtonListener(countryClickListener)
            withFieldLabel(R.string.fragment_new_sms_add_contact_field_label)
            visibility = View.VISIBLE
            withFieldFocusListener { hasFocus ->
                if (!hasFocus) {
                    hideSoftInput(this@CreateSmsPhoneView)
                }
            }
        }

        // Blank text is skipped, so setValue("") yields an empty cell.
        if (viewText.isNotBlank()) {
            view.setCellValue(viewText)
        }
        createContact.appendView(view)
        if (shouldRequestFocus) view.requestFocus()
    }

    // Remembers which phone cell opened the country picker so its button can be updated later.
    private val countryClickListener by lazy {
        OnClickListener { v: View ->
            if (v.parent.parent is CobaltCreateContactCellItem) {
                phoneView = v.parent.parent as CobaltCreateContactCellItem
                countryCallback.onClick(v)
            }
        }
    }

    fun updateCountryButton(country: Country) {
        // phoneView must already be set by a country button click. Otherwise the lateinit access
        // throws.
        phoneView.updateCountryButton(country)
    }

    val numbersList: ArrayList<CreateContactPhoneNumber>?
        get() = createContact.getAllNumbers()

    override fun getValue(): Array<String> {
        val values = createContact.getAllViewsValues()
        return values.toTypedArray()
    }

    override fun setValue(vararg value: String) {
        // Cells are appended without clearing existing ones, so calling this twice doubles the
        // fields.
        value.forEach { addPhoneView(it) }
    }

    fun setCountryCodes(countryCodes: List<String>) {
        createContact.setCountryCodes(countryCodes)
    }

    /**
     * This is set only by countryClickListener and read only by updateCountryButton.
     */
    private lateinit var phoneView: CobaltCreateContactCellItem
}
