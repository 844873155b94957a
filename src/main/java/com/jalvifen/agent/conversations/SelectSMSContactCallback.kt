/*
 * Single-method callback that receives the ContactListViewModel.Contact picked for SMS.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.contactlist.ContactListViewModel

interface SelectSMSContactCallback {
    fun onSMSContactSelected(contact: ContactListViewModel.Contact)
}
