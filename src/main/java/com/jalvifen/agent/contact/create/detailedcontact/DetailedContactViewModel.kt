/*
 * Builds a Contact from the list of ContactData entries gathered on the create or edit form. Each
 * entry is routed by its typeOfField. Name, company, industry, title and address keep one value
 * each, so a later entry of the same type replaces an earlier one. Phones, emails, websites and
 * tags add up across all entries. Any field with no entry stays an empty string or an empty list.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import com.jalvifen.agent.Name
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactData
import com.jalvifen.agent.contactlist.FullContact

internal class DetailedContactViewModel {

    fun parseToFullContact(contactTypes: List<ContactData>, contactId: String? = null): Contact {
        val phones: MutableList<String> = mutableListOf()
        val emails: MutableList<String> = mutableListOf()
        var name = ""
        val websites: MutableList<String> = mutableListOf()
        var company = ""
        var industry = ""
        var title = ""
        var address = ""
        val tags: MutableList<String> = mutableListOf()

        contactTypes.forEach {
            when (it.typeOfField) {
                CreateContactTypeEnum.NAME -> {
                    // first() throws NoSuchElementException if fieldValues is empty; the same
                    // holds for company, industry, title and address below.
                    name = it.fieldValues.first()
                }
                CreateContactTypeEnum.NUMBER -> {
                    // A null numbers list adds no phones, because run is skipped. Entries with a
                    // blank nationalNumber are dropped.
                    it.numbers?.run {
                        // The stored phone is the two parts joined with no separator. For example,
                        // countryCode "+34" with nationalNumber "600111222" gives "+34600111222".
                        filter { !it.nationalNumber.isBlank() }
                            .forEach { phones.add(it.countryCode + it.nationalNumber) }
                    }
                }
                CreateContactTypeEnum.EMAIL -> {
                    it.fieldValues.filter { !it.isBlank() }.forEach { emails.add(it) }
                }
                CreateContactTypeEnum.COMPANY -> {
                    company = it.fieldValues.first()
                }
                CreateContactTypeEnum.INDUSTRY -> {
                    industry = it.fieldValues.first()
                }
                CreateContactTypeEnum.TITLE -> {
                    title = it.fieldValues.first()
                }
                CreateContactTypeEnum.TAG -> {
                    // Unlike emails and websites, tags are added as they are, with no blank
                    // filter.
                    tags.addAll(it.fieldValues.toList())
                }
                CreateContactTypeEnum.ADDRESS -> {
                    address = it.fieldValues.first()
                }
                CreateContactTypeEnum.WEBSITE -> {
                    it.fieldValues.filter { !it.isBlank() }.forEach { websites.add(it) }
                }
            }
        }

        // With no contactId, id is left out, so FullContact's default id applies. With a
        // contactId, the result carries that id.
        return if (contactId == null) {
            FullContact(
                name = Name(name),
                company = company,
                industry = industry,
                title = title,
                _phones = phones,
                websites = websites,
                emails = emails,
                address = address,
                tags = tags
            )
        } else {
            FullContact(
                id = contactId,
                name = Name(name),
                company = company,
                industry = industry,
                title = title,
                _phones = phones,
                websites = websites,
                emails = emails,
                address = address,
                tags = tags
            )
        }
    }
}
