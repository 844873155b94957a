/*
 * Implements one editable row of the contact form: a CobaltEditText with an optional label, error
 * message, delete icon and country button. Chained with* calls choose the row's mode (name, common
 * text or phone) and return the same instance. In phone mode, a lazily created
 * CobaltDialpadNumberController is attached to the edit text and given this row as its
 * CountryNumberComponent. The country state set through updateCountryButton is what
 * countryCodeIso2 and countryCode read later. hasCountryCode depends on the country button's
 * visibility, which setCountryButtonHeight turns on.
 */
package com.jalvifen.agent.cobalt.createcontact

import android.content.Context
import android.text.InputType
import android.text.InputType.TYPE_CLASS_TEXT
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltEditText
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.databinding.CobaltContactCellItemBinding
import com.jalvifen.agent.ui.showSoftInput

class CobaltCreateContactCellItem(
        context: Context,
        attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet), CountryNumberComponent {

    private var _binding: CobaltContactCellItemBinding? = null
    private val binding get() = _binding!!

    init {
        _binding = CobaltContactCellItemBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
    }

    /**
     * Built on first use from withPhoneField or setCountryButton, after init has inflated the
     * binding it reads.
     */
    private val numberController: CobaltDialpadNumberController by lazy {
        CobaltDialpadNumberController(
                resources,
                binding.contactCellValue,
                this
        )
    }

    /**
     * Returns the raw text without trimming, and each caller decides what counts as blank.
     */
    val cellValue: String
        get() = binding.contactCellValue.text.toString()

    fun setCellValue(value: String): CobaltCreateContactCellItem {
        binding.contactCellValue.setText(value)
        return this
    }

    fun setCountryButton(codeIso2: String) {
        numberController.updateCountryByIso2Code(codeIso2)
    }

    val countryCodeIso2: String
        get() = countryIso2

    val countryCode: String
        get() = binding.contactCountryButtonCode.text.toString()

    /**
     * Set only in updateCountryButton. Reading countryCodeIso2 before a country has been applied
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var countryIso2: String

    fun clear() {
        binding.contactCellValue.text?.clear()
    }

    /**
     * With false nothing happens, so the cell takes neither focus nor the keyboard.
     */
    fun focus(showSoftKeyboardOnFocus: Boolean) {
        if (showSoftKeyboardOnFocus) {
            binding.contactCellValue.requestFocus()
            showSoftInput(binding.contactCellValue)
        }
    }

    fun withHint(@StringRes hint: Int): CobaltCreateContactCellItem {
        binding.contactCellValue.hint = context.getString(hint)
        return this
    }

    fun withAddAnotherField(inputType: Int): CobaltCreateContactCellItem {
        binding.contactCellValue.setDefaultBackground()
        binding.contactCellValue.inputType = inputType
        return this
    }

    /**
     * Both branches end by setting a person-name text input type, which replaces any input type
     * set earlier.
     */
    fun withNameError(showError: Boolean): CobaltCreateContactCellItem {
        if (showError) {
            binding.contactCellValue.setErrorBackground()
            binding.contactNameError.visibility = View.VISIBLE
            applyNameErrorResources()
        } else {
            binding.contactCellValue.setDefaultBackground()
            binding.contactNameError.visibility = View.GONE
        }

        binding.contactCellValue.inputType = TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        return this
    }

    private fun applyNameErrorResources() {
        binding.contactNameErrorText.text = context.getString(R.string.fragment_create_contact_empty_error)
        // The icon's tag stores the drawable resource id; the image itself is not changed here.
        binding.contactNameErrorIcon.tag = R.drawable.ic_error_outline
    }

    fun withCommonField(): CobaltCreateContactCellItem {
        binding.contactCellValue.setDefaultBackground()
        withCommonKeyboard()
        binding.contactNameError.visibility = View.GONE
        return this
    }


    /**
     * Marks the row as a phone row. It attaches the controller's text listener and makes the
     * country button visible, which hasCountryCode and the parent's getAllNumbers and
     * setCountryCodes depend on.
     */
    fun withPhoneField(): CobaltCreateContactCellItem {
        numberController.addTextChangedListener()
        setCountryButtonHeight()
        binding.contactCellValue.setAddNumberBackground()
        return this
    }

    /**
     * I measure edittext height and copy it to country button height
     */
    private fun setCountryButtonHeight(): CobaltCreateContactCellItem {
        // measure(0, 0) passes UNSPECIFIED specs on both axes, which gives the edit text's natural
        // height before any layout pass. That height is then copied to the button.
        binding.contactCellValue.measure(0, 0)
        val heightEt = binding.contactCellValue.measuredHeight
        val params = binding.contactCountryButton.layoutParams
        params.height = heightEt
        binding.contactCountryButton.layoutParams = params
        binding.contactCountryButton.visibility = View.VISIBLE
        return this
    }

    fun countryButtonListener(countryCallback: OnClickListener): CobaltCreateContactCellItem {
        binding.contactCountryButton.setOnClickListener(countryCallback)
        return this
    }

    /**
     * Update: [country flag] and [country code]
     */
    override fun updateCountryButton(country: Country): CobaltCreateContactCellItem {
        this.countryIso2 = country.codeISO2
        binding.contactCountryButtonFlag.setImageResource((country.flag as DrawableFlag).drawableResource)
        binding.contactCountryButtonCode.text = country.code
        return this
    }

    /**
     * setText triggers the edit text's TextWatchers, including the parent section's add-another
     * check when that section has attached one.
     */
    override fun setNumberText(number: String): CobaltCreateContactCellItem {
        binding.contactCellValue.setText(number)
        return this
    }

    override fun setNumberCursorPosition(position: Int): CobaltCreateContactCellItem {
        binding.contactCellValue.setSelection(position)
        return this
    }

    fun withDeleteButton(): CobaltCreateContactCellItem {
        binding.contactCellDelete.visibility = View.VISIBLE
        return this
    }

    fun withoutDeleteButton(): CobaltCreateContactCellItem {
        binding.contactCellDelete.visibility = View.GONE
        return this
    }

    fun withFieldLabel(@StringRes hint: Int): CobaltCreateContactCellItem {
        binding.contactNameFieldLabel.text = context.getString(hint)
        binding.contactNameFieldLabel.visibility = View.VISIBLE
        return this
    }

    fun withImeOptions(imeOptions: Int): CobaltCreateContactCellItem {
        binding.contactCellValue.imeOptions = imeOptions
        return this
    }

    fun withCommonKeyboard(): CobaltCreateContactCellItem {
        binding.contactCellValue.inputType = TYPE_CLASS_TEXT
        return this
    }

    /**
     * The listener's return value becomes the editor-action result, where true consumes the
     * action. Each call replaces the previous editor action listener.
     */
    fun withKeyboardActionListener(listener: (Int) -> Boolean): CobaltCreateContactCellItem {
        binding.contactCellValue.setOnEditorActionListener { _, id, _ ->
            listener.invoke(id)
        }
        return this
    }

    /**
     * Replaces any earlier focus listener on the edit text.
     */
    fun withFieldFocusListener(listener: (Boolean) -> Unit): CobaltCreateContactCellItem {
        binding.contactCellValue.setOnFocusChangeListener { _, hasFocus -> listener.invoke(hasFocus) }
        return this
    }

    /**
     * True once withPhoneField has made the country button visible.
     */
    fun hasCountryCode() = binding.contactCountryButton.visibility == View.VISIBLE

    fun getContactCellValue(): CobaltEditText = binding.contactCellValue
}
