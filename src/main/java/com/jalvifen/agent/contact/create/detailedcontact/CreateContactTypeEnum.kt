/*
 * Kinds of contact field; the tags view reports TAG.
 */
package com.jalvifen.agent.contact.create.detailedcontact

enum class CreateContactTypeEnum { NAME, NUMBER, EMAIL, TAG, TITLE, COMPANY, INDUSTRY, ADDRESS, WEBSITE }
