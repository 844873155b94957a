/*
 * Builds the phone-number section of a contact form, adding one cell per number with a country
 * button and a phone field. Tapping a country button remembers that cell and passes the click to
 * countryCallback. The caller then hands the chosen Country to updateCountryButton, so that call
 * must follow a tap. The add-another link appends a new, focused cell, and getValue and
 * numbersList read every cell back from createContact.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactCellItem
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.ui.hideSoftInput
import java.util.Locale

class CreateContactPhoneView(context: Context, attrs: AttributeSet?, private val countryCallback: View.OnClickListener) :
        CobaltCreateContactView(context, attrs) {
    override val contactTypeField = CreateContactTypeEnum.NUMBER

    init {
        createContact.withTitle(R.string.cobalt_profile_number)
    }

    override fun getValue(): Array<String> = createContact.getAllViewsValues().toTypedArray()

    override fun setValue(vararg value: String) {
        value.forEach { addPhoneView(it) }
    }

    val numbersList: ArrayList<CreateContactPhoneNumber>
        get() = createContact.getAllNumbers()

    /**
     * Every new cell's button starts with the device locale's region, and nothing here changes it,
     * so picking a country affects only the tapped cell.
     */
    private var countryIso2 = Locale.getDefault().country
    private lateinit var phoneView: CobaltCreateContactCellItem

    fun setAddAnotherView() {
        // A blank first cell is added only when there are no cells, so calling this again does not
        // pile up empty rows.
        if (createContact.isContainerEmpty()) addPhoneView()
    }

    private val addListener = View.OnClickListener {
        createContact.hideAddAnotherView()
        addPhoneView(focus = true)
    }

    private fun addPhoneView(viewText: String = "", focus: Boolean = false) {

        val item = cellItem().apply {
            setCountryButton(countryIso2)
            withHint(R.string.add_phone_number_hint)
            withPhoneField()
            countryButtonListener(countryClickListener)
            setVisibility(View.VISIBLE)
            withFieldFocusListener {
                if (!it) {
                    this@CreateContactPhoneView.hideSoftInput()
                }
            }
            // Blank text leaves the field empty so that the hint stays visible.
            if (viewText.isNotBlank()) {
                setCellValue(viewText)
            }
        }


        createContact.addAnotherView(
                item,
                R.string.create_contact_add_another_number,
                addListener,
                focus
        )
    }

    // Remembers the cell whose country button was tapped so its country can be updated later
    private val countryClickListener = View.OnClickListener {
        // The tapped button is nested two levels below its cell. If the grandparent is not a cell,
        // the callback is skipped and phoneView keeps its previous cell.
        val parent = it.parent.parent
        if (parent is CobaltCreateContactCellItem) {
            phoneView = parent
            countryCallback.onClick(it)
        }
    }

    fun updateCountryButton(country: Country) {
        phoneView.apply { updateCountryButton(country) }
    }

    fun setCountryCodes(countryCodes: List<String>) = createContact.setCountryCodes(countryCodes)
}
