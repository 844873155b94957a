/*
 * Shows a tablet-sized dialog that opens one of four contact screens. The companion factories
 * choose the screen by storing an int mode in a new arguments bundle, plus a count for list mode.
 * onCreate reads that mode once and asks the inherited navigator to show the matching view.
 * Navigation runs only when there is no saved state, so recreating the dialog after a
 * configuration change does not push a second screen.
 */
package com.jalvifen.agent.contact

import android.os.Bundle
import com.jalvifen.agent.R
import com.jalvifen.agent.tablet.BaseTabletDialog

class CallContactTabletDialog : BaseTabletDialog() {

    companion object {
        private const val CONTACT_VIEW_TYPE = "com.jalvifen.agent.contact.create.extra.CONTACT_VIEW_TYPE"
        private const val EXTRA_MULTIPLE_CONTACTS_COUNT = "com.jalvifen.agent.contact.create.extra.MULTIPLE_CONTACTS_COUNT"

        /**
         * Each factory stores one of these distinct mode values. onCreate maps each value to a
         * navigator call and throws for any other value.
         */
        private const val CREATE_SECOND_CONTACT = 0
        private const val CREATE_FIRST_CONTACT = 1
        private const val CREATE_MULTIPLE_CONTACT = 2
        private const val SELECT_CONTACT = 3

        fun forSingleContact(): CallContactTabletDialog {
            val bundle = Bundle()
            bundle.putInt(CONTACT_VIEW_TYPE, CREATE_SECOND_CONTACT)

            val dialog = CallContactTabletDialog()
            dialog.arguments = bundle

            return dialog
        }

        fun forEmptyContact(): CallContactTabletDialog {
            val bundle = Bundle()
            bundle.putInt(CONTACT_VIEW_TYPE, CREATE_FIRST_CONTACT)

            val dialog = CallContactTabletDialog()
            dialog.arguments = bundle

            return dialog
        }

        fun forMultipleContact(count: Int): CallContactTabletDialog {
            val bundle = Bundle()
            bundle.putInt(CONTACT_VIEW_TYPE, CREATE_MULTIPLE_CONTACT)
            bundle.putInt(EXTRA_MULTIPLE_CONTACTS_COUNT, count)

            val dialog = CallContactTabletDialog()
            dialog.arguments = bundle

            return dialog
        }

        fun forSelectContact(): CallContactTabletDialog {
            val bundle = Bundle()
            bundle.putInt(CONTACT_VIEW_TYPE, SELECT_CONTACT)

            val dialog = CallContactTabletDialog()
            dialog.arguments = bundle

            return dialog
        }
    }

    /**
     * Both sizes return dimension resource IDs, not pixel values.
     */
    override val width: Int
        get() = R.dimen.call_contact_dialog_tablet_width

    override val height: Int
        get() = R.dimen.call_contact_dialog_tablet_height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            // Null arguments make the when subject null, which reaches else and throws.
            // Bundle.getInt returns 0 for a missing key, and 0 is CREATE_SECOND_CONTACT, so a
            // bundle without the mode opens the create-new-contact view.
            when (arguments?.getInt(CONTACT_VIEW_TYPE)) {
                CREATE_SECOND_CONTACT -> navigator.navigateToCreateNewContactView()
                CREATE_FIRST_CONTACT -> navigator.navigateToCreateFirstContactView()
                CREATE_MULTIPLE_CONTACT -> {
                    // A missing count key gives 0 from getInt, so the list view opens with count
                    // 0.
                    val count = arguments?.getInt(EXTRA_MULTIPLE_CONTACTS_COUNT) ?: 0
                    navigator.navigateToCreateListContactView(count)
                }
                SELECT_CONTACT -> navigator.navigateToSelectContactView()
                else -> throw IllegalArgumentException("Unknown contact create mode: ${arguments?.getInt(CONTACT_VIEW_TYPE)}")
            }
        }
    }
}
