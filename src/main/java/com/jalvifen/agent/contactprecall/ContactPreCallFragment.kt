/*
 * Shows a contact's details before an outbound call and passes the user's choice of number and
 * outbound caller ID to a presenter. The hosting activity must implement
 * ContactPreCallViewContainer. onAttach stores it, and each lazy dependency, including the
 * presenter built from the contact argument, reads from it on first use. onViewCreated creates two
 * list adapters, which the presenter fills through the view methods. onResume registers the
 * fragment with the presenter and wires the click listeners, and onPause removes them again.
 */
package com.jalvifen.agent.contactprecall

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.listcard.CobaltListCardAdapter
import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectCallback
import com.jalvifen.agent.databinding.FragmentContactPreCallBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

class ContactPreCallFragment :
    BaseFragment<FragmentContactPreCallBinding>(),
    ContactPreCallView,
    ContactPreCallNumberSelectCallback {

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below dereference it with !!,
     * so each must first be read while attached; after that they keep their cached values even
     * once this is null.
     */
    private var container: ContactPreCallViewContainer? = null

    private val countryPersistence by lazy { container!!.countryPersistence }

    // On tablets or in multi-window, a hosting dialog container provides its own navigator
    private val navigator: Navigator by lazy {
        val container = container!!
        if (container.deviceConfigurationProvider.isTablet() ||
            container.deviceConfigurationProvider.isInMultiWindow()
        ) {
            // parentFragment may be null or some other fragment; either case falls back to the
            // container's navigator. Because the property is lazy, this choice is made once, on
            // first use, and later layout changes do not revisit it.
            parentFragment.let {
                when (it) {
                    is BaseTabletDialogContainer -> it.navigator
                    else -> container.navigator
                }
            }
        } else {
            container.navigator
        }
    }
    private val voiceOutboundCallerIdManager by lazy { container!!.voiceOutboundCallerIdManager }
    private val mainDispatcher by lazy { container!!.mainDispatcher }
    private val telephoneManager by lazy { container!!.telephoneManager }
    private val onCallContactManager by lazy { container!!.onCallContactManager }
    private val parseNumberService by lazy { container!!.parseNumberService }
    private val deviceConfigurationProvider by lazy { container!!.deviceConfigurationProvider }

    private var phoneListAdapter: CobaltListCardAdapter<String>? = null
    private var outboundCallerIdListAdapter: CobaltListCardAdapter<CallerId>? = null

    override fun screenName(): String = "ContactPreCall"

    /**
     * First read in onResume. getString and requireArguments need an attached fragment with
     * arguments, and the tablet flag is captured only at that moment.
     */
    internal val presenter: ContactPreCallPresenter by lazy {
        ContactPreCallPresenter(
            getContactFromBundle(),
            countryPersistence,
            voiceOutboundCallerIdManager,
            telephoneManager,
            onCallContactManager,
            mainDispatcher,
            navigator,
            getString(R.string.fragment_dial_pad_outbound_default),
            parseNumberService,
            deviceConfigurationProvider.isTablet()
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Failing here surfaces a wrong host at attach time instead of at the first lazy
        // dependency read.
        if (context !is ContactPreCallViewContainer) {
            throw IllegalStateException("Context must implement ${ContactPreCallViewContainer::class.java.simpleName}")
        }

        container = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both adapters are recreated with each view. The presenter's show and select calls use !!
        // on them, so they may only arrive between onViewCreated and onDestroyView.
        phoneListAdapter = CobaltListCardAdapter<String>(layoutInflater).also {
            binding.phoneList.layoutManager = LinearLayoutManager(context)
            binding.phoneList.adapter = it
        }

        outboundCallerIdListAdapter = CobaltListCardAdapter<CallerId>(layoutInflater).also {
            binding.outboundCallerIdList.layoutManager = LinearLayoutManager(context)
            binding.outboundCallerIdList.adapter = it
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentContactPreCallBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Registering here and removing first in onPause limits presenter callbacks to the resumed
        // state, while the binding and adapters still exist.
        presenter.addListener(this)
        binding.toolbar.setNavigationOnClickListener(toolbarListener)
        // Only the caller ID list forwards item clicks. Phone number selection is read from the
        // adapter when the call or see-all button is pressed.
        outboundCallerIdListAdapter!!.clickListener = listOutboundCallerIdClickListener
        binding.buttonCall.setOnClickListener(callButtonListener)
        binding.phonesListSeeAll.setOnClickListener(seeAllNumbersListener)
        binding.outboundIdListSeeAll.setOnClickListener(seeAllOutboundIdsListener)
    }

    override fun onPause() {
        presenter.removeListener()
        binding.toolbar.setNavigationOnClickListener(null)
        outboundCallerIdListAdapter!!.clickListener = null
        binding.buttonCall.setOnClickListener(null)
        binding.phonesListSeeAll.setOnClickListener(null)
        binding.outboundIdListSeeAll.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // Cleared before super so the adapters are not held past the destroyed view; any view
        // method called afterwards would throw on !!.
        phoneListAdapter = null
        outboundCallerIdListAdapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showContactInitials(initials: String?) = binding.contactInitials.setInitials(initials)

    override fun showContactName(name: String?) = binding.contactName.setText(name)

    /**
     * Only visibility changes here. showContactName sets text alone, so a hidden name stays hidden
     * until the view is recreated.
     */
    override fun hideContactName() {
        binding.contactName.visibility = View.GONE
    }

    override fun showContactTitle(title: String?) = binding.contactTitle.setText(title)

    override fun hideContactTitle() {
        binding.contactTitle.visibility = View.GONE
    }

    override fun showContactCompany(company: String?) = binding.contactCompany.setText(company)

    override fun hideContactCompany() {
        // Hides the whole job container, not just the company text view.
        binding.jobContainer.visibility = View.GONE
    }

    override fun showPhoneNumberList(phoneNumberList: List<CobaltListCardItem<String>>) {
        phoneListAdapter!!.setItems(phoneNumberList)
    }

    override fun showOutboundCallerIdList(
        outboundCallerIdList: List<CobaltListCardItem<CallerId>>
    ) {
        outboundCallerIdListAdapter!!.setItems(outboundCallerIdList)
    }

    override fun selectPhoneNumber(phoneNumber: CobaltListCardItem<String>) {
        // The selection made here is what the call and see-all buttons later read from
        // itemSelected.
        phoneListAdapter!!.setSelected(phoneNumber)
    }

    override fun selectOutboundCallerId(outboundCallerId: CobaltListCardItem<CallerId>) {
        outboundCallerIdListAdapter!!.setSelected(outboundCallerId)
    }

    override fun showInvalidNumberException() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_contact_pre_call_invalid_number_error,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showAllPhoneNumbersButton() {
        binding.phonesListSeeAll.visibility = View.VISIBLE
    }

    override fun hidePhoneNumbersButton() {
        binding.phonesListSeeAll.visibility = View.GONE
    }

    override fun navigateToAllPhoneNumbersView(contact: Contact) {
        // Passes this fragment as the callback, so the selection screen reports back through
        // onPhoneNumberSelected.
        navigator.navigateToContactPhoneNumberSelect(contact, this)
    }

    override fun showAllOutboundCallerIdsButton() {
        binding.outboundIdListSeeAll.visibility = View.VISIBLE
    }

    override fun onPhoneNumberSelected(updatedContact: Contact) {
        // Hands the contact returned from the full number list to the presenter, which can then
        // push new lists and selections.
        presenter.updateContactInfo(updatedContact)
    }

    private val toolbarListener by lazy {
        View.OnClickListener { navigator.navigateBack() }
    }

    private val listOutboundCallerIdClickListener by lazy {
        object : CobaltListCardAdapter.OnItemClickListener<CallerId> {
            override fun onClick(item: CobaltListCardItem<CallerId>) {
                // originalItem unwraps the CallerId from its list card item.
                presenter.selectOutboundCallerId(item.originalItem)
            }
        }
    }

    private val callButtonListener by lazy {
        View.OnClickListener {
            // If no number is selected, tapping call does nothing.
            phoneListAdapter!!.itemSelected?.let { presenter.callNumber(it.originalItem) }
        }
    }

    private val seeAllNumbersListener by lazy {
        View.OnClickListener {
            // Unlike the call button, this throws IllegalArgumentException when no number is
            // selected or the adapter has been released.
            val selectedNumber = requireNotNull(phoneListAdapter?.itemSelected?.originalItem)
            presenter.onSeeAllPhonesPressed(selectedNumber)
        }
    }

    private val seeAllOutboundIdsListener by lazy {
        View.OnClickListener {
            presenter.seeAllOutboundsPressed()
        }
    }

    private fun getContactFromBundle(): Contact {
        // requireArguments throws when there are no arguments, and !! throws when the key is
        // absent.
        return requireArguments().getParcelable<Contact>(CONTACT_DETAILS)!!
    }

    companion object {
        /**
         * Key under which callers must put the Contact parcelable in the fragment arguments.
         */
        const val CONTACT_DETAILS = "Contact_Details"
    }
}
