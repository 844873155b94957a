/*
 * The contract an adapter uses to map an item to a view type and then build the holder for that
 * type.
 */
package com.jalvifen.agent.contactlist.viewholders

import android.view.ViewGroup

import com.jalvifen.agent.contactlist.ContactListViewModel

interface ContactViewHolderFactory {
    fun type(item: ContactListViewModel): Int
    fun createViewHolder(parent: ViewGroup, type: Int): BaseContactViewHolder<*>
}
