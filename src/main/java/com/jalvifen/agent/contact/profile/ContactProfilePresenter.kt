/*
 * Builds a contact's profile screen from one contact record and keeps the edit button in step with
 * the agent's permissions. When a view attaches, the presenter draws each non-empty section in a
 * fixed order: avatar or initials, title, name, tags, phones, emails, company, industry, websites,
 * address, then integrations. It then subscribes to agent state. The lazy divider flags form a
 * chain, so a section gets a separator only when a section drawn after it will appear. The call
 * action dials, pre-selects the contact, and then opens either the dialer or the on-call screen.
 */
package com.jalvifen.agent.contact.profile

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.R
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

class ContactProfilePresenter(
    val contact: ContactListViewModel.Contact,
    private val navigator: Navigator,
    private val canChangeNumber: Boolean? = false,
    private val telephoneManager: TelephoneManager? = null,
    private val onCallContactManager: OnCallContactManager? = null,
    private val parseNumberService: ParseNumberService,
    private val countryPersistence: CountryPersistence,
    private val agentManager: AgentManager
) : BasePresenter<ContactProfileView>() {
    /**
     * A null list becomes empty and blank entries are dropped, so rendering and the divider chain
     * only count entries that produce a row.
     */
    private val tags = contact.tags?.filter { it.isNotBlank() } ?: emptyList()
    private val emails = contact.emails?.filter { it.isNotBlank() } ?: emptyList()
    private val websites = contact.websites?.filter { it.isNotBlank() } ?: emptyList()


    // A section shows a divider when any section below it is shown
    private val nameDivider by lazy { tagsDivider || tags.isNotEmpty() }
    /**
     * Example: a contact with a name and one email only gives emailDivider false and phoneDivider
     * true, so tagsDivider and nameDivider are true. The name row gets a divider and the email row
     * does not.
     */
    private val tagsDivider by lazy { phoneDivider || contact.phones?.isNotEmpty() ?: false }
    private val phoneDivider by lazy { emailDivider || emails.isNotEmpty() }
    private val emailDivider by lazy { companyDivider || contact.company.isNullOrBlank().not() }
    private val companyDivider by lazy { industryDivider || contact.industry.isNullOrBlank().not() }
    private val industryDivider by lazy { websiteDivider || websites.isNotEmpty() }
    private val websiteDivider by lazy { addressDivider || contact.address.isNullOrBlank().not() }
    /**
     * Base of the chain: integrations are the only section drawn after the address.
     */
    private val addressDivider by lazy { contact.integrations?.isNotEmpty() ?: false }

    /**
     * Only LOADED states touch the button. A null agent, null permissions or a missing
     * UPDATE_CONTACT permission hides it.
     */
    private val agentManagerListener by lazy {
        object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                if (state.name == State.Name.LOADED) {
                    if (state.value?.permissions?.contains(Agent.Permission.UPDATE_CONTACT) ?: false) {
                        view?.showEditContactButton()
                    } else {
                        view?.hideEditContactButton()
                    }
                }
            }
        }
    }

    /**
     * The view is attached by super first, so the view calls in showContactInfo reach it. The
     * listener is registered only after the profile is drawn.
     */
    override fun addListener(view: ContactProfileView) {
        super.addListener(view)
        showContactInfo()

        agentManager.registerListener(agentManagerListener)
    }

    /**
     * The listener is unregistered before the view is detached.
     */
    override fun removeListener() {
        agentManager.unregisterListener(agentManagerListener)
        super.removeListener()
    }

    private fun showContactInfo() {

        // Existing rows are cleared because every step below only adds rows.
        view?.clearProfileDetails()

        if (contact.initials?.isNotEmpty()!!) {
            view?.showContactInitials(contact.initials)
        } else {
            view?.showContactAvatar()
        }

        if (contact.title?.isNotEmpty()!!) view?.showContactTitle(contact.title)
        else view?.hideContactTitle()

        if (contact.name?.isNotEmpty()!!) {
            view?.showContactName(contact.name)
            // The name appears twice: once as the header and once as a titled row whose divider
            // depends on any later section.
            view?.showContactFullName(R.string.cobalt_profile_name, contact.name, nameDivider)
        } else view?.hideContactName()

        if (tags.isNotEmpty())
            view?.showContactTags(tags, tagsDivider)

        if (contact.phones?.isNotEmpty()!!)
            showOrHideFlagWithNumber()

        if (emails.isNotEmpty()) {
            showEmails(emails)
        }

        if (contact.company.isNullOrBlank().not()) {
            view?.showCompany(R.string.cobalt_profile_company, contact.company, companyDivider)
        }

        if (contact.industry.isNullOrBlank().not()) {
            view?.showIndustry(R.string.cobalt_profile_industry, contact.industry, industryDivider)
        }

        if (websites.isNotEmpty()) {
            showWebsites(websites)
        }

        if (contact.address?.isNotEmpty()!!) {
            view?.showAddress(R.string.cobalt_profile_address, contact.address, addressDivider)
        }
        // Integrations are drawn last and take no divider argument.
        if (contact.integrations?.isNotEmpty()!!) {
            view?.showIntegrations(
                R.string.card_contact_details_integrations,
                ContactProfileIntegrationsViewModel(
                    contact.integrations
                )
            )
        }
    }

    /**
     * Every phone row except the last gets a divider. The last one uses phoneDivider. Example:
     * with two phones and no later sections, the first row gets true and the second gets false.
     */
    private fun showOrHideFlagWithNumber() {
        contact.phones?.onEachIndexed { index, number ->
            val flagResource = getCountryFlag(number)
            val divider = if (index == contact.phones!!.lastIndex) phoneDivider else true
            if (flagResource != null) {
                view?.showNumbersWithFlag(number, flagResource, divider)
            } else {
                view?.showNumbersWithoutFlag(number, divider)
            }
        }
    }

    /**
     * Returns a resource id only when the looked-up country's flag is a DrawableFlag. An unknown
     * country, any other flag type or any exception gives null, and the caller then draws the row
     * without a flag.
     */
    private fun getCountryFlag(number: String): Int? {
        return try {
            val country = countryPersistence.getCountryByPhoneNumber(number)
            return (country?.flag as? DrawableFlag)?.drawableResource
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses the same divider rule as the phones: rows before the last get true, and the last uses
     * emailDivider.
     */
    private fun showEmails(emails: List<String>) {
        emails.forEachIndexed { index, email ->
            val showDivider = if (index == emails.lastIndex) emailDivider else true
            view?.showEmails(
                R.string.cobalt_profile_email,
                email,
                showDivider
            )
        }
    }

    /**
     * Rows before the last get true; the last uses websiteDivider.
     */
    private fun showWebsites(websites: List<String>) {
        websites.forEachIndexed { index, website ->
            val showDivider = if (index == websites.lastIndex) websiteDivider else true
            view?.showWebsite(R.string.cobalt_profile_website, website, showDivider)
        }
    }

    fun navigateToContactList() {
        navigator.navigateBack()
    }

    fun showNameInToolbar() {
        view?.showNameInToolbar(contact.name)
    }

    fun hideNameInToolbar() {
        view?.hideNameInToolbar()
    }

    fun setToolbarBackground(color: Int) {
        view?.toolbarBackgroundColor(color)
    }

    /**
     * Both branches call dial first, and the contact is pre-selected only when it has an id.
     */
    fun navigateToDialerOrCall(number: String) {
        telephoneManager?.dial(number)
        contact.contactId?.let { onCallContactManager?.preSelectContact(it) }
        // If the number can be changed, the presenter stops at the dialer. Otherwise it places the
        // call itself and moves to the on-call screen.
        if (canChangeNumber!!) {
            navigator.navigateToDialerView()
        } else {
            // The number is parsed with an empty second argument, and only its national part is
            // passed to call.
            val formattedNumber = parseNumberService.parse(number, "").nationalNumber
            telephoneManager?.call(formattedNumber)
            navigator.navigateToOnCallView()
        }
    }

    /**
     * The contact parameter shadows the property, and the argument is forwarded rather than this
     * presenter's own contact.
     */
    fun navigateToContactPreCallView(key: String, contact: ContactListViewModel.Contact) {
        navigator.navigateToContactPreCallView(key, contact)
    }
}
