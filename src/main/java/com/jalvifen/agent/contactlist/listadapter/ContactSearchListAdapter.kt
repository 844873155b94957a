/*
 * Adapter for search results whose factory gets only the theme, the selection-and-term callback
 * and the contact click listener.
 */
package com.jalvifen.agent.contactlist.listadapter

import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.viewholders.ContactSearchListViewHolderFactoryImpl
import com.jalvifen.agent.contactlist.viewholders.ContactViewHolderFactory
import com.jalvifen.agent.ui.theme.ThemeColorsController

internal class ContactSearchListAdapter(
        items: List<ContactListViewModel> = emptyList(),
        themeColorsController: ThemeColorsController
) : BaseContactListAdapter(items, themeColorsController) {

    /**
     * Lazy, so contactClickedListener must be set before the factory is first read; a later value
     * is not passed on.
     */
    override val viewHolderFactory: ContactViewHolderFactory by lazy {
        ContactSearchListViewHolderFactoryImpl(
                themeColorsController,
                listItemInnerCallback,
                contactClickedListener
        )
    }

}
