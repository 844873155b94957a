/*
 * Tablet dialog that hosts the contact pre-call screen. On first creation it reads the Contact
 * passed in its arguments and asks the inherited navigator to open the pre-call view with it. Its
 * size comes from two dimension resource ids.
 */
package com.jalvifen.agent.contactprecall

import android.os.Bundle
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact
import com.jalvifen.agent.tablet.BaseTabletDialog

class TabletContactPreCallDialog : BaseTabletDialog() {

    private lateinit var contact: Contact

    override val width: Int = R.dimen.contact_pre_call_dialog_tablet_width
    override val height: Int = R.dimen.contact_pre_call_dialog_tablet_height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means the dialog is being recreated, so the navigation is skipped and
        // not repeated.
        if (savedInstanceState == null) {
            getContact()
            navigator.navigateToContactPreCallView(CONTACT_DETAILS, contact)
        }
    }

    private fun getContact() {
        if (arguments != null) {
            contact = requireArguments().getParcelable(CONTACT_DETAILS)!!
        }
    }

    companion object {
        const val CONTACT_DETAILS = "Contact_Details"
    }
}
