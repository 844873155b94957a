/*
 * Common base for contact list row holders, each tied to one ContactListViewModel subtype that
 * bind receives.
 */
package com.jalvifen.agent.contactlist.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.contactlist.ContactListViewModel

abstract class BaseContactViewHolder<T : ContactListViewModel>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
}
