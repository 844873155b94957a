/*
 * Wraps one CobaltCreateContact section in a FrameLayout and leaves the field type and value
 * handling to subclasses through contactTypeField, getValue and setValue. getContent turns the
 * section into ContactData entries.
 */
package com.jalvifen.agent.cobalt.createcontact

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalvifen.agent.contact.ContactData
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum

abstract class CobaltCreateContactView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    protected val createContact: CobaltCreateContact = CobaltCreateContact(context, attributeSet)

    init {
        // A generated id together with isSaveEnabled lets the inner section take part in view
        // state saving, which Android performs only for views that have an id.
        createContact.id = View.generateViewId()
        createContact.isSaveEnabled = true
        addView(createContact)
    }

    /**
     * Also applies the visibility to the inner section, not only to this frame.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        createContact.visibility = visibility
    }

    abstract val contactTypeField: CreateContactTypeEnum

    abstract fun getValue(): Array<String>

    abstract fun setValue(vararg value: String)

    protected fun cellItem(): CobaltCreateContactCellItem = CobaltCreateContactCellItem(context, null)

    /**
     * Get [ContactData] corresponding to this compound component.
     */
    fun getContent(): MutableList<ContactData> {
        val contactList = mutableListOf<ContactData>()

        val size = childCount
        if (size > 0) {
            var index = 0
            do {
                val currentIndex = index++
                val component = getChildAt(currentIndex)
                // Each CobaltCreateContact child adds one entry, built from this view's getValue()
                // rather than from the child. With only the section added in init, the list has
                // one element.
                if (component is CobaltCreateContact) {
                    contactList.add(
                            ContactData(
                                    typeOfField = this.contactTypeField,
                                    fieldValues = *this.getValue().copyOf()
                            )
                    )
                }
            } while (index < size)
        }

        return contactList
    }
}
