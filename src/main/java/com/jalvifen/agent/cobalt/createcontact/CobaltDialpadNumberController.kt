/*
 * Keeps a phone-number EditText in step with a CountryNumberComponent. On every text change the
 * watcher pushes the current text and cursor to the component. When the text contains "+", it also
 * looks up the country from the number, parses the number for that country and shows the country
 * with the national number. addTextChangedListener must be called before anything is watched.
 */
package com.jalvifen.agent.cobalt.createcontact

import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.resources.ResourcesCountryPersistence
import com.jalvifen.agent.telephone.dialer.LibPhoneNumberParseNumberService
import com.jalvifen.agent.telephone.outbound.PhoneNumber

class CobaltDialpadNumberController(
    val resources: Resources,
    private val editText: EditText,
    private val component: CountryNumberComponent
) {
    val lib = LibPhoneNumberParseNumberService(PhoneNumberUtil.getInstance())
    val countryPersistence = ResourcesCountryPersistence(resources, lib)
    /**
     * Both lateinit fields are set only when a "+" number resolves, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var country: Country
    lateinit var phoneNumber: PhoneNumber

    private val phoneNumberTextListener by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Any exception from the lookup or the parse is caught and dropped, so the fields
                // keep their last resolved values.
                try {
                    updateNumberTextAndPosition()
                    if (getEditTextValue().contains("+")) {
                        country = countryPersistence.getCountryByPhoneNumber(getEditTextValue())
                        phoneNumber = lib.parse(getEditTextValue(), country.codeISO2)
                        updateCountryButtonAndNumberText()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    fun addTextChangedListener() {
        editText.addTextChangedListener(phoneNumberTextListener)
    }

    fun removeTextChangedListener() {
        editText.removeTextChangedListener(phoneNumberTextListener)
    }

    /**
     * Only the component's button changes here; the country field stays as it was.
     */
    fun updateCountryByIso2Code(codeIso2: String){
        val newCountry = countryPersistence.getCountryByIso2Code(codeIso2)
        component.updateCountryButton(newCountry)
    }

    fun updateCountryButtonAndNumberText() {
        component.updateCountryButton(country)
        component.setNumberText(phoneNumber.nationalNumber)
        // Puts the cursor after the last national digit, so "+44 20..." leaves it at the end of
        // "20...".
        component.setNumberCursorPosition(phoneNumber.nationalNumber.length)
    }

    fun updateNumberTextAndPosition() {
        // The watcher is detached while the component is written to, so any edit it makes to the
        // same field does not call the watcher again.
        removeTextChangedListener()
        val position = editText.selectionStart
        component.setNumberText(getEditTextValue())
        // Clamps the saved cursor; a selectionStart of -1 or 9 against 5 characters of text
        // becomes 5.
        component.setNumberCursorPosition(if (position in 0..getEditTextValue().length) position else getEditTextValue().length)
        addTextChangedListener()
    }

    fun getEditTextValue() = editText.text.toString()
}
