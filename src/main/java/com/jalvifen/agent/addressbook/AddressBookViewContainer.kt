package com.jalvifen.agent.addressbook

/**
 * Host of the address book tab (contacts and agents lists).
 */
interface AddressBookViewContainer
