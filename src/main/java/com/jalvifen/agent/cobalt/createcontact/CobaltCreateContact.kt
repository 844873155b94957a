/*
 * Builds a titled, vertical contact-entry section whose content container holds a growing list of
 * CobaltCreateContactCellItem fields. Chained with* calls configure the header, divider and
 * spacing and return the same instance. addAnotherView then adds cells one at a time, and each new
 * cell gets a delete button, a text watcher and IME Next handling. The state they all share is the
 * container's children. After each add, delete or text change, the section decides again whether
 * the first cell shows a trash icon and whether the add-another row is visible. The read helpers
 * walk the same children to collect values, phone numbers and country codes.
 */
package com.jalvifen.agent.cobalt.createcontact

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.jalvifen.agent.R
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactPhoneNumber
import com.jalvifen.agent.databinding.CobaltCreateContactBinding
import com.jalvifen.agent.ui.showSoftInput

class CobaltCreateContact(
        context: Context,
        attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    private var _binding: CobaltCreateContactBinding? = null
    /**
     * Non-null accessor over _binding, which init assigns before any other member can use it.
     */
    private val binding get() = _binding!!

    init {
        _binding = CobaltCreateContactBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
    }

    fun withDivider(): CobaltCreateContact {
        binding.cobaltCreateContactDivider.visibility = View.VISIBLE
        return this
    }

    fun withTitle(@StringRes title: Int): CobaltCreateContact {
        binding.cobaltCreateContactTitle.text = context.getString(title)
        return this
    }

    fun withMandatory(): CobaltCreateContact {
        binding.contactMandatoryField.visibility = View.VISIBLE
        return this
    }

    /**
     * Shows the add-another row with a label and runs the lambda on click. If cells are later
     * managed through addAnotherView, checkIfAddAnotherAppears replaces or clears this listener
     * and label.
     */
    fun withAddAnother(@StringRes addAnotherText: Int,
                       addAnotherClick: () -> Unit): CobaltCreateContact {
        binding.contactAddAnotherValueText.text = context.getString(addAnotherText)
        binding.contactAddAnotherValue.visibility = View.VISIBLE
        binding.contactAddAnotherValue.setOnClickListener { addAnotherClick.invoke() }
        return this
    }

    /**
     * Only changes visibility. The label and click listener stay as they were, unlike
     * withoutAddAnother, which clears both.
     */
    fun hideAddAnotherView() {
        binding.contactAddAnotherValue.visibility = View.GONE
    }

    fun showAddAnotherView() {
        binding.contactAddAnotherValue.visibility = View.VISIBLE
    }

    fun withExtraSpace(): CobaltCreateContact {
        binding.contactExtraSpace.visibility = View.VISIBLE
        return this
    }

    /**
     * Adds any view to the content container without the wiring that addAnotherView does. The
     * value and country helpers below cast every child of this container to
     * CobaltCreateContactCellItem.
     */
    fun appendView(view: View): CobaltCreateContact {
        binding.cobaltCreateContactContent.addView(view)
        return this
    }

    /**
     * Overload used by checkIfAddAnotherAppears. It takes a plain OnClickListener, so the caller's
     * listener is installed as it is.
     */
    private fun withAddAnother(@StringRes addAnotherText: Int,
                               addListener: OnClickListener): CobaltCreateContact {
        binding.contactAddAnotherValueText.text = context.getString(addAnotherText)
        binding.contactAddAnotherValue.visibility = View.VISIBLE
        binding.contactAddAnotherValue.setOnClickListener(addListener)
        return this
    }

    /**
     * Hides the row and also drops its label and listener, so a hidden row keeps no old click
     * target.
     */
    private fun withoutAddAnother(): CobaltCreateContact {
        binding.contactAddAnotherValueText.text = ""
        binding.contactAddAnotherValue.visibility = View.GONE
        binding.contactAddAnotherValue.setOnClickListener(null)
        return this
    }

    /**
     * @param addListener - [contactAddAnotherValue] listener
     * @param addAnotherText - String resource for [contactAddAnotherValueText]
     */
    fun addAnotherView(
            view: View,
            @StringRes addAnotherText: Int?,
            addListener: OnClickListener?,
            withFocus: Boolean
    ): CobaltCreateContact {
        // Only cell items are accepted, and only when the last existing cell is not blank.
        // Otherwise nothing is added and the same instance is returned, and checkIfCanAddView may
        // have moved focus to that blank cell.
        if (view is CobaltCreateContactCellItem && checkIfCanAddView()) {

            /*Add delete button for every added field*/
            if (binding.cobaltCreateContactContent.childCount > 0) {
                // This check runs before addView, so a count above zero means the new view is not
                // the first cell. The first cell's trash icon is handled separately by
                // checkIfTrashAppears.
                view.withDeleteButton()
            }

            /*On click: move focus down and remove view from container*/
            view.findViewById<ImageView>(R.id.contactCellDelete)!!
                    .setOnClickListener {

                        // focusSearch runs on the section itself and before the removal, so focus
                        // moves to the next field below instead of staying on the view being
                        // removed.
                        focusSearch(FOCUS_DOWN)?.apply {
                            this.requestFocus()
                            showSoftInput(this)
                        }

                        binding.cobaltCreateContactContent.removeView(view)

                        /*Verify if: trash and add another buttons need to appear*/
                        checkIfTrashAppears()
                        // Uses the listener and label captured when this cell was added. Removing
                        // a blank cell can leave every remaining value non-empty, which brings the
                        // add-another row back.
                        checkIfAddAnotherAppears(addListener, addAnotherText)
                    }

            binding.cobaltCreateContactContent.addView(view)

            /*Keyboard request focus and verify if trash and add another buttons need to appear*/
            view.focus(withFocus)
            // Runs after addView, so childCount already includes the new cell. For example, with 2
            // cells the first one gains its trash icon.
            checkIfTrashAppears()
            checkIfAddAnotherAppears(addListener, addAnotherText)

            // Every keystroke in this cell re-runs the add-another check across all cells.
            numberOrEmailCellValueTextChangeListener(
                    view = view,
                    addListener = addListener,
                    addAnotherText = addAnotherText
            )

            // Installs IME Next handling. This replaces any editor action listener set earlier on
            // this cell through withKeyboardActionListener, because the edit text holds only one.
            onKeyboardNextPressed(view)
        }

        return this
    }

    /**
     * Returning true consumes Next after focus moves to the next focusable view below and the
     * keyboard opens. Other actions return false, so their default handling continues.
     */
    fun onKeyboardNextPressed(view: CobaltCreateContactCellItem) {
        view.withKeyboardActionListener { id ->
            if (id == EditorInfo.IME_ACTION_NEXT) {
                view.getContactCellValue().focusSearch(FOCUS_DOWN)?.apply {
                    requestFocus()
                    showSoftInput(this)
                }
                true
            } else {
                false
            }
        }
    }

    private fun numberOrEmailCellValueTextChangeListener(
            view: CobaltCreateContactCellItem,
            addListener: OnClickListener?,
            @StringRes addAnotherText: Int?
    ) {
        view.getContactCellValue().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?,
                                       p1: Int,
                                       p2: Int,
                                       p3: Int) {

                // Fires on every edit, including the one that empties a field, so clearing any
                // cell hides the add-another row at once.
                checkIfAddAnotherAppears(addListener, addAnotherText)
            }
        })
    }

    /**
     * If there is all views value are filled,
     * then the add another [contactAddAnotherValue] will appear
     * @param addListener - [contactAddAnotherValue] listener
     * @param addAnotherText - String resource for [contactAddAnotherValueText]
     */
    private fun checkIfAddAnotherAppears(addListener: OnClickListener?,
                                         @StringRes addAnotherText: Int?) {

        // Values are checked without trimming, so a cell holding only spaces counts as filled
        // here, although checkIfCanAddView treats it as blank. With no cells the loop is skipped
        // and the row is shown.
        for (fieldValue in getAllViewsValues()) {
            if (fieldValue.isEmpty()) {
                withoutAddAnother()
                return
            }
        }

        // Both arguments are asserted non-null. A null listener or label from addAnotherView
        // throws NullPointerException as soon as every cell holds text.
        withAddAnother(addAnotherText = addAnotherText!!, addListener = addListener!!)
    }

    /**
     * If there is 2 or more fields added
     * former first should have trash appeared
     */
    private fun checkIfTrashAppears() {

        // Only the first child's trash icon is toggled here, because later cells got theirs in
        // addAnotherView. With one cell the icon is hidden, so the only field cannot be deleted;
        // with two or more it is shown; with none, nothing changes.
        when {
            binding.cobaltCreateContactContent.childCount == 1 -> {
                (binding.cobaltCreateContactContent.getChildAt(0) as CobaltCreateContactCellItem)
                        .withoutDeleteButton()
            }
            binding.cobaltCreateContactContent.childCount > 1 -> {
                (binding.cobaltCreateContactContent.getChildAt(0) as CobaltCreateContactCellItem)
                        .withDeleteButton()
            }
        }
    }

    /**
     * Before add another view, verify if the last existing one is emtpy
     * so I can focus it, and return false
     */
    private fun checkIfCanAddView(): Boolean {

        if (binding.cobaltCreateContactContent.childCount > 0) {
            val index = binding.cobaltCreateContactContent.childCount - 1

            (binding.cobaltCreateContactContent.getChildAt(index) as CobaltCreateContactCellItem).apply {

                // The last cell is tested after trimming. If it is blank, focus goes to that cell
                // and the caller adds nothing.
                if (this.cellValue.trim().isEmpty()) {
                    this.requestFocus()
                    return false
                }
            }
        }

        return true
    }

    /**
     * Used to verify if: 1 or more fields exists, if add another can appear and filled or
     * some field is emtpy
     */
    fun getAllViewsValues(): List<String> {
        // Returns the raw cellValue strings in child order. Each child is cast to
        // CobaltCreateContactCellItem, so any other view type in the container throws
        // ClassCastException.
        val fieldValues = arrayListOf<String>()
        val size = binding.cobaltCreateContactContent.childCount

        if (size > 0) {
            var index = 0
            do {
                val currentIndex = index++
                (binding.cobaltCreateContactContent.getChildAt(currentIndex) as CobaltCreateContactCellItem).apply {
                    fieldValues.add(this.cellValue)
                }

            } while (index < size)
        }

        return fieldValues
    }

    /**
     * Verify if are any views inside the container
     */
    fun isContainerEmpty() = binding.cobaltCreateContactContent.childCount == 0

    /**
     * Retrieve all numbers with ISO Country code [CreateContactPhoneNumber]
     * from the cell items that have a country button
     */
    fun getAllNumbers(): ArrayList<CreateContactPhoneNumber> {
        val phoneNumbers = arrayListOf<CreateContactPhoneNumber>()
        val size = binding.cobaltCreateContactContent.childCount

        if (size > 0) {
            var index = 0
            do {
                val currentIndex = index++
                (binding.cobaltCreateContactContent.getChildAt(currentIndex) as CobaltCreateContactCellItem).apply {

                    // Only cells whose country button is visible contribute. countryCodeIso2 reads
                    // a lateinit value that is set only once a country has been applied to the
                    // cell, so reading it before then throws.
                    if(this.hasCountryCode()){
                        phoneNumbers.add(
                            CreateContactPhoneNumber(
                                this.countryCodeIso2,
                                this.countryCode,
                                this.cellValue
                            )
                        )
                    }
                }

            } while (index < size)
        }

        return phoneNumbers
    }

    /**
     * Populate country button code for each creating contact cell item
     */
    fun setCountryCodes(countryCodes: List<String>) {
        val size = binding.cobaltCreateContactContent.childCount

        if (size > 0) {
            var index = 0
            do {
                val currentIndex = index++
                (binding.cobaltCreateContactContent.getChildAt(currentIndex) as CobaltCreateContactCellItem).apply {
                    if(this.hasCountryCode()){
                        // countryCodes is indexed by child position, not by phone-cell count. For
                        // example, with 3 children where cells 0 and 2 are phone cells, the list
                        // needs at least 3 entries, and entry 1 is ignored.
                        this.setCountryButton(countryCodes[currentIndex])
                    }
                }

            } while (index < size)
        }
    }


}
