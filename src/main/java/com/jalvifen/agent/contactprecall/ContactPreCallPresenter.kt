/*
 * Drives the screen shown before calling a contact. It shows the contact's details and a shortened
 * phone-number list, and keeps a short list of outbound caller IDs in step with caller-ID state.
 * addListener must run first, because it renders the contact and registers both state listeners;
 * removeListener unregisters them before detaching the view. Caller-ID updates are either rebuilt
 * into currentOutboundCallerIdList or, after a pick made on this screen, redisplayed from it.
 * callNumber stores the parsed number and dials the raw text, and the telephone listener later
 * calls the national form once the dialer reports a matching country.
 */
package com.jalvifen.agent.contactprecall

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.ParseNumberException
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.outbound.PhoneNumber

class ContactPreCallPresenter(
  private var contact: ContactListViewModel.Contact,
  private val countryPersistence: CountryPersistence,
  private val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager,
  val telephoneManager: TelephoneManager,
  private val onCallContactManager: OnCallContactManager,
  val mainDispatcher: Dispatcher,
  val navigator: Navigator,
  val defaultName: String,
  private val parseNumberService: ParseNumberService,
  private val isTablet: Boolean
) : BasePresenter<ContactPreCallView>() {

    /**
     * At most one phone number shows on a tablet and three on a phone; the rest sit behind the
     * see-all button.
     */
    companion object {
        private const val TABLET_DEFAULT_SIZE_PHONE_NUMBERS_LIST = 1
        private const val PHONE_DEFAULT_SIZE_PHONE_NUMBERS_LIST = 3
        private const val DEFAULT_SIZE_OUTBOUND_IDS_LIST = 3
    }

    /**
     * Set when the user picks a caller ID here. The next loaded caller-ID state then redisplays
     * the cached list unchanged and clears this flag.
     */
    var outboundSelectedInPreCall = false
    /**
     * Parsed form of the last number passed to callNumber. It is held until the telephone listener
     * places the call with its national number.
     */
    var parsedNumber: PhoneNumber? = null
    /**
     * Last list built by reorderAndShowOutboundCallerIdList. showOutboundCallerIdList reuses it,
     * and whether it is empty tells the next rebuild if a list was already shown.
     */
    val currentOutboundCallerIdList = mutableListOf<CobaltListCardItem<CallerId>>()

    /**
     * Created lazily once, so addListener registers the same instance that removeListener later
     * unregisters.
     */
    private val outboundCallerIdStateListener: StateListener<VoiceOutboundCallerId> by lazy {
        object : StateListener<VoiceOutboundCallerId> {
            override fun onStateUpdate(state: State<VoiceOutboundCallerId>) {
                mainDispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        state.value?.run {
                            // After a pick made on this screen, the current order is kept so the
                            // chosen item does not jump. Otherwise the list is rebuilt, and the
                            // selection moves to the top only when a list was already shown.
                            if (outboundSelectedInPreCall) {
                                showOutboundCallerIdList(callerIdList, selectedCallerId, defaultName)
                                outboundSelectedInPreCall = false
                            } else {
                                reorderAndShowOutboundCallerIdList(
                                    callerIdList,
                                    selectedCallerId,
                                    currentOutboundCallerIdList.isNotEmpty(),
                                    defaultName
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private val telephoneListener: StateListener<Telephone> by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                mainDispatcher.dispatch {
                    when(state.name) {
                        State.Name.LOADED -> {
                            val telephone = state.value!!
                            if(telephone.dialing) {
                                navigator.navigateToPreCallView()
                            }
                            // Once the dialer's country matches the parsed number, call its national form
                            val country = telephone.dialingCall?.country
                            if(country != null && country.codeISO2 == parsedNumber?.iso2Code){
                                telephoneManager.call(parsedNumber!!.nationalNumber)
                                // Cleared so that later telephone updates do not place the same
                                // call again.
                                parsedNumber = null
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun addListener(view: ContactPreCallView) {
        super.addListener(view)
        showContactInfo()
        voiceOutboundCallerIdManager.registerListener(outboundCallerIdStateListener)
        telephoneManager.registerListener(telephoneListener)
    }

    override fun removeListener() {
        voiceOutboundCallerIdManager.unregisterListener(outboundCallerIdStateListener)
        telephoneManager.unregisterListener(telephoneListener)
        super.removeListener()
    }

    private fun showContactInfo() {

        view?.showContactInitials(contact.initials)

        // Name, title and company must be non-null here. An empty title or company hides that
        // field, and an empty name shows the phone number instead.
        if (contact.name!!.isNotEmpty()) {
            view?.showContactName(contact.name)
        } else {
            view?.showContactName(contact.phoneNumber)
        }

        if (contact.title!!.isNotEmpty()) {
            view?.showContactTitle(contact.title)
        } else {
            view?.hideContactTitle()
        }

        if (contact.company!!.isNotEmpty()) {
            view?.showContactCompany(contact.company)
        } else {
            view?.hideContactCompany()
        }

        // A contact without phones leaves the number list and its button untouched.
        val phones = contact.phones ?: emptyList()
        if (phones.isNotEmpty()) {
            showPhoneNumberList(phones, contact.selectedPhoneNumber)
            showAllPhoneNumbersButton(phones.size)
        }
    }

    /**
     * Moves the selected number to the front, trims the list to the device's size and selects that
     * item, or the first one. Example on a phone: phones A, B, C, D with C selected show C, A, B,
     * with C selected.
     */
    private fun showPhoneNumberList(phones: List<String>, selectedPhoneNumber: String?) {
        val phoneItems = arrayListOf<CobaltListCardItem<String>>()
        var selected: CobaltListCardItem<String>? = null

        phones.forEach {
            val phoneItem = CobaltListCardItem(it, iconResId = findCountryFlag(it), originalItem = it)

            if (it == selectedPhoneNumber) {
                phoneItems.add(0, phoneItem)
                selected = phoneItem
            } else {
                phoneItems.add(phoneItem)
            }
        }

        val numberToDisplay = if (isTablet) TABLET_DEFAULT_SIZE_PHONE_NUMBERS_LIST
            else PHONE_DEFAULT_SIZE_PHONE_NUMBERS_LIST

        view?.showPhoneNumberList(phoneItems.take(numberToDisplay))
        selected?.let {
            view?.selectPhoneNumber(it)
        } ?: run {
            // first() has an element because showContactInfo calls this only with a non-empty
            // list.
            view?.selectPhoneNumber(phoneItems.first())
        }
    }

    /**
     * Returns an icon resource only when the country's flag is a DrawableFlag. No matching
     * country, or any exception, yields null, so the item has no icon.
     */
    private fun findCountryFlag(number: String): Int? {
        return try {
            val countryFlag = countryPersistence.getCountryByPhoneNumber(number)?.flag as? DrawableFlag
            countryFlag?.drawableResource
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Redisplays the cached list without rebuilding it and uses callerIdList only for its size.
     * The selection is the cached item wrapping selectedCallerId, or else the item titled
     * defaultName.
     */
    fun showOutboundCallerIdList(callerIdList: List<CallerId>, selectedCallerId: CallerId?, defaultName: String) {
        val selected = currentOutboundCallerIdList.firstOrNull { it.originalItem == selectedCallerId }
        val default = currentOutboundCallerIdList.firstOrNull { it.title == defaultName }

        view?.showOutboundCallerIdList(currentOutboundCallerIdList)
        view?.selectOutboundCallerId(selected ?: default!!)

        // Only two caller IDs fit beside the default entry, so more than two need the see-all
        // button.
        if(callerIdList.size > 2) {
            view?.showAllOutboundCallerIdsButton()
        }
    }

    /**
     * Builds at most three entries: the default entry plus the first two caller IDs. Each ID gets
     * its trimmed number as a subtitle unless the number equals the friendly name.
     */
    fun reorderAndShowOutboundCallerIdList(callerIdList: List<CallerId>, selectedCallerId: CallerId?, reorderFirstOutboundIds: Boolean, defaultName: String) {
        val list = mutableListOf<CobaltListCardItem<CallerId>>()
        val defaultOutboundCallerId =
            CobaltListCardItem(defaultName, originalItem = CallerId(defaultName))
        var selected = defaultOutboundCallerId

        list.add(defaultOutboundCallerId)

        // A selected ID outside the first two still needs its own item, built here. If the ID is
        // among the first two, the loop uses that list item instead.
        selectedCallerId?.let {
            val item = CobaltListCardItem(
                it.friendlyName,
                if(it.friendlyName != it.number) it.number!!.trim() else "",
                originalItem = it
            )
            selected = item
        }

        callerIdList.take(2).forEach {
            val item = CobaltListCardItem(
                it.friendlyName,
                if(it.friendlyName != it.number) it.number!!.trim() else "",
                originalItem = it
            )
            if (it == selectedCallerId) selected = item
            list.add(item)
        }
        // Example with IDs A, B, C. Selecting C gives default, A, B, so B is dropped and C goes
        // first: C, default, A. Selecting B when a list was already shown gives B, default, A; on
        // first load the list stays default, A, B.
        if (!list.contains(selected)) {
            list.removeAt(2)
            list.add(0, selected)
        } else if (reorderFirstOutboundIds) {
            list.remove(selected)
            list.add(0, selected)
        }

        // Cached for showOutboundCallerIdList and for the reorder decision on the next update.
        currentOutboundCallerIdList.clear()
        currentOutboundCallerIdList.addAll(list)

        view?.showOutboundCallerIdList(list)
        view?.selectOutboundCallerId(selected)

        if(callerIdList.size > 2) {
            view?.showAllOutboundCallerIdsButton()
        }
    }

    /**
     * Only asks the manager to change the selection; the screen updates when the manager reports
     * the new loaded state. The default entry is recognized by its friendly name.
     */
    fun selectOutboundCallerId(callerId: CallerId) {
        outboundSelectedInPreCall = true
        if (callerId.friendlyName == defaultName) {
            voiceOutboundCallerIdManager.selectDefaultCallerId()
        } else {
            voiceOutboundCallerIdManager.selectCallerId(callerId.number)
        }
    }

    /**
     * The second parse argument is passed empty. Dialing and contact preselection run only if
     * parsing succeeds; a ParseNumberException shows the invalid-number message instead.
     */
    fun callNumber(phoneNumber: String) {
        try {
            parsedNumber = parseNumberService.parse(phoneNumber, "")
            telephoneManager.dial(phoneNumber)
            onCallContactManager.preSelectContact(contact.contactId!!)
        } catch (exception: ParseNumberException) {
            view?.showInvalidNumberException()
        }
    }

    /**
     * Replaces the contact and renders it again on the attached view.
     */
    fun updateContactInfo(updatedContact: ContactListViewModel.Contact) {
        contact = updatedContact
        showContactInfo()
    }

    fun onSeeAllPhonesPressed(selectedNumber: String) {
        // Copies the contact with the chosen number for the all-numbers view, leaving this
        // presenter's contact unchanged.
        val contact = contact.copy(selectedPhoneNumber = selectedNumber)
        view?.navigateToAllPhoneNumbersView(contact)
    }

    fun seeAllOutboundsPressed() {
        navigator.navigateToContactPreCallOutboundIdSelectionView()
    }

    /**
     * Tablets never show the button. Phones show it only above three numbers, for example four
     * numbers with three visible.
     */
    private fun showAllPhoneNumbersButton(numberOfPhones: Int) {
        if (isTablet || numberOfPhones <= PHONE_DEFAULT_SIZE_PHONE_NUMBERS_LIST) {
            view?.hidePhoneNumbersButton()
        } else {
            view?.showAllPhoneNumbersButton()
        }
    }
}
