/*
 * Screen that lists a contact's phone numbers and lets the user pick the one to call. The host
 * activity supplies services through the container, and the presenter turns the contact into list
 * items that it pushes back through the view interface. A tap on a row, the toolbar close and the
 * back button all end in presenter.selectNumber. The presenter answers with
 * navigateToContactPreCall, which hands the reordered contact to the target fragment when it is a
 * callback, then navigates back. Listeners are bound in onResume and cleared in onPause, and the
 * list is refilled on every resume.
 */
package com.jalvifen.agent.contactprecall.numberselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.listcard.CobaltListCardAdapter
import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact
import com.jalvifen.agent.databinding.FragmentContactPreCallNumberSelectBinding
import com.jalvifen.agent.navigation.OnBackClickListener

class ContactPreCallNumberSelectFragment :
    BaseFragment<FragmentContactPreCallNumberSelectBinding>(),
    ContactPreCallNumberSelectView {

    private lateinit var contact: Contact
    private var container: ContactPreCallNumberSelectViewContainer? = null
    private var callback: ContactPreCallNumberSelectCallback? = null
    private var numberListAdapter: CobaltListCardAdapter<String>? = null

    private val closeNavigationListener by lazy { View.OnClickListener { onBackPressedOrClose() } }

    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() = onBackPressedOrClose()
        }
    }

    /**
     * These lazies read the container on first use, so they must not be touched before onAttach.
     * They keep their first value even after onDetach clears the container.
     */
    private val countryPersistence by lazy { container!!.countryPersistence }
    private val navigator by lazy { container!!.navigator }
    private val backButton by lazy { container!!.backButton }

    private val listNumberClickListener by lazy {
        object : CobaltListCardAdapter.OnItemClickListener<String> {
            override fun onClick(item: CobaltListCardItem<String>) {
                presenter.selectNumber(phoneNumberSelected = item.originalItem)
            }
        }
    }

    /**
     * Built on first use in onResume, which relies on contact having already been set in
     * onViewCreated.
     */
    internal val presenter by lazy { ContactPreCallNumberSelectPresenter(contact, countryPersistence) }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentContactPreCallNumberSelectBinding {
        return FragmentContactPreCallNumberSelectBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was not created through withContact or the argument is missing.
        contact = requireNotNull(requireArguments().getParcelable(CONTACT_NAME_EXTRA))

        numberListAdapter = CobaltListCardAdapter(layoutInflater)
        binding.contactPreCallNumbSelList.apply {
            adapter = numberListAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onResume() {
        super.onResume()
        // Adding the listener makes the presenter push the contact name and numbers, so the list
        // and its selected item are refreshed on every resume.
        presenter.addListener(this)
        numberListAdapter?.clickListener = listNumberClickListener
        binding.contactPreCallNumbSelToolbar.setNavigationOnClickListener(closeNavigationListener)
        backButton.setOnClickListener(onBackClickListener)
    }

    override fun onPause() {
        presenter.removeListener()
        numberListAdapter?.clickListener = null
        binding.contactPreCallNumbSelToolbar.setNavigationOnClickListener(null)
        backButton.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        numberListAdapter = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host does not provide the container, since every lazy dependency
        // reads it.
        if (context !is ContactPreCallNumberSelectViewContainer) {
            throw IllegalStateException("Context must implement ${ContactPreCallNumberSelectViewContainer::class.java.simpleName}")
        }
        container = context
        (targetFragment as? ContactPreCallNumberSelectCallback)?.let {
            callback = it
        }
    }

    override fun onDetach() {
        container = null
        callback = null
        super.onDetach()
    }

    override fun showPhoneNumbersList(
        cardListItems: List<CobaltListCardItem<String>>,
        selectedItem: CobaltListCardItem<String>
    ) {
        numberListAdapter?.setItems(cardListItems)
        numberListAdapter?.setSelected(selectedItem)
    }

    override fun showContactName(contactName: String?) {
        binding.contactPreCallNumbSelSubtitle.text =
            getString(R.string.contact_pre_call_number_selection_subtitle, contactName)
    }

    override fun navigateToContactPreCall(updatedContact: Contact) {
        callback?.onPhoneNumberSelected(updatedContact)
        navigator.navigateBack()
    }

    internal fun onBackPressedOrClose() {
        // Closing still commits the highlighted number, so the caller gets the contact with that
        // number first. The selected item is set by showPhoneNumbersList during onResume.
        val selected = requireNotNull(numberListAdapter?.selected).originalItem
        presenter.selectNumber(selected)
    }

    companion object {
        private const val CONTACT_NAME_EXTRA = "com.jalvifen.agent.contactprecall.numberselection.extra.CONTACT"

        fun withContact(contact: Contact): ContactPreCallNumberSelectFragment {
            return ContactPreCallNumberSelectFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONTACT_NAME_EXTRA, contact)
                }
            }
        }
    }

    override fun screenName(): String {
        return "ContactPreCallNumberSelection"
    }
}
