/*
 * Shows the contacts behind an on-call contact so the user can pick one, or create a new one.
 * While resumed, the fragment listens to the shared OnCallContactManager. Each state update is
 * posted to the main dispatcher and turns the loading indicator, error panel, contact list and
 * create button on or off. A tap on a row goes back through the manager as selectContact, and the
 * result comes back to the same listener. The host activity must implement
 * SelectContactViewContainer, because the lazy dependencies read it and so can only be used after
 * onAttach. The chosen contact id is kept in the saved-state bundle.
 */
package com.jalvifen.agent.contact.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactError
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.databinding.FragmentSelectContactBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.oncall.OnCallContact
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

class SelectContactFragment : WhitelistNavigatorFragment<FragmentSelectContactBinding>() {

    private var adapter: SelectContactAdapter? = null
    private var selectedContactId: String? = null
    private var container: SelectContactViewContainer? = null
    /**
     * Every branch sets all the visible sections together, so no panel from a previous state is
     * left showing.
     */
    private val listener by lazy {
        object : StateListener<OnCallContact> {
            override fun onStateUpdate(state: State<OnCallContact>) {
                mainDispatcher.dispatch {
                    when (state.name) {
                        State.Name.IDLE, State.Name.LOADING -> {
                            showLoading()
                            hideError()
                            hideContactList()
                            hideCreateContact()
                        }
                        State.Name.LOADED -> {
                            // A LOADED state is assumed to always carry a value, and the `!!`
                            // throws if it does not.
                            val onCallContact = state.value!!
                            val contact: Contact = onCallContact.contact

                            hideLoading()
                            hideError()
                            showCreateContact()
                            showContactList(SelectMultipleContactViewModel(contact))
                            // Every LOADED update hands the contact to the navigator, and only
                            // after the list has been refreshed.
                            contactNavigator.navigateBackOnContactSelected(contact)
                         }
                        State.Name.ERROR -> {
                            val error = state.error!!
                            hideLoading()
                            // For a selection error the list and create button stay visible and a
                            // toast is shown. The state must still hold a value whose contact is a
                            // MultipleContact, or the `!!` or the cast throws.
                            if (error is ContactError && error.isSelection) {
                                val onCallContact = state.value!!
                                val contact = onCallContact.contact as MultipleContact

                                hideError()
                                showContactSelectionError()
                                showCreateContact()
                                showContactList(SelectMultipleContactViewModel(contact))
                            } else {
                                hideCreateContact()
                                hideContactList()
                                if (error.isNetwork()) {
                                    showNetworkError()
                                } else {
                                    showUnknownError()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
    private val navigationListener by lazy {
        View.OnClickListener { navigator.navigateBack() }
    }
    private val selectionListener by lazy {
        object : SelectContactAdapter.OnContactClickListener {
            override fun onClick(contact: SelectContactViewModel) {
                // The choice is only sent to the manager here, and the screen changes when the
                // manager publishes the next state to listener.
                contactManager.selectContact(contact.id)
            }
        }
    }
    private val retryListener by lazy {
        View.OnClickListener { contactManager.loadContact() }
    }
    private val createListener by lazy {
        View.OnClickListener { contactNavigator.navigateToCreateListContactView() }
    }

    /**
     * Like the other lazy dependencies, this reads container with `!!`, so its first use must come
     * after onAttach. The value is then cached for the fragment's lifetime.
     */
    internal val contactManager: OnCallContactManager by lazy {
        container!!.onCallContactManager
    }

    /**
     * On a tablet or in multi-window mode, a parent BaseTabletDialogContainer supplies the
     * navigator so navigation stays inside the dialog. In every other case the container's
     * navigator is used.
     */
    private val navigator: Navigator by lazy {
        val isTablet = container!!.deviceConfigurationProvider.isTablet()

        if (isTablet || container!!.deviceConfigurationProvider.isInMultiWindow()) {
            val parentFragment = parentFragment
            if (parentFragment is BaseTabletDialogContainer) {
                parentFragment.navigator
            } else {
                container!!.navigator
            }
        } else {
            container!!.navigator
        }
    }

    internal val mainDispatcher: Dispatcher by lazy {
        container!!.mainDispatcher
    }
    /**
     * Built once, with selectedContactId as it is at first access, so it only picks up the
     * restored id if first used after onCreate.
     */
    internal val contactNavigator: SelectContactNavigator by lazy {
        SelectContactNavigator(navigator, selectedContactId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with IllegalStateException when the host does not implement the container
        // interface.
        if (context !is SelectContactViewContainer) {
            throw IllegalStateException("Context must implement ${SelectContactViewContainer::class.java.simpleName}")
        }
        container = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is restored only when the fragment is being recreated, and stays null on a fresh
        // start.
        if (savedInstanceState != null) {
            selectedContactId = savedInstanceState.getString(EXTRA_SELECTED_CONTACT_ID)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSelectContactBinding = FragmentSelectContactBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutInflater = LayoutInflater.from(context)
        // A new adapter with an empty list is made for each view, and it is only filled when a
        // LOADED or selection-error state arrives.
        adapter = SelectContactAdapter(layoutInflater, themeColorsController = themeColorsController)
        binding.contactList.layoutManager = LinearLayoutManager(context)
        binding.contactList.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means updates only reach the views while
        // the fragment is resumed.
        contactManager.registerListener(listener)
        binding.toolbar.setNavigationOnClickListener(navigationListener)
        adapter!!.clickListener = selectionListener
        binding.mergeError.retryButton.setOnClickListener(retryListener)
        binding.createContact.setOnClickListener(createListener)
    }

    override fun onPause() {
        contactManager.unregisterListener(listener)
        binding.toolbar.setNavigationOnClickListener(null)
        adapter!!.clickListener = null
        binding.mergeError.retryButton.setOnClickListener(null)
        binding.createContact.setOnClickListener(null)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The id is read from contactNavigator rather than from the field, so the navigator's
        // current value is what survives recreation.
        outState.putString(EXTRA_SELECTED_CONTACT_ID, contactNavigator.selectedContactId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Dropping the adapter means showContactList and onResume/onPause, which use `adapter!!`,
        // must not run after the view is destroyed.
        adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Lazy values that were already computed keep working after this point, but any not yet
        // touched would throw on container!!.
        this.container = null
        super.onDetach()
    }

    internal fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    internal fun showContactList(multipleContact: SelectMultipleContactViewModel) {
        binding.contactList.visibility = View.VISIBLE
        adapter!!.setMultipleContact(multipleContact)
    }

    internal fun hideContactList() {
        binding.contactList.visibility = View.GONE
    }

    /**
     * The generic failure shows the standard error image and the "unable to load data" line.
     */
    internal fun showUnknownError() {
        binding.mergeError.errorImage.visibility = View.VISIBLE
        binding.mergeError.networkErrorImage.visibility = View.GONE
        binding.mergeError.errorText.text = getString(R.string.error_something_went_wrong)
        binding.mergeError.errorUnableToLoadData.visibility = View.VISIBLE
        binding.mergeError.mergeError.visibility = View.VISIBLE
    }

    /**
     * The network failure swaps in the network image and hides the "unable to load data" line.
     */
    internal fun showNetworkError() {
        binding.mergeError.errorImage.visibility = View.GONE
        binding.mergeError.networkErrorImage.visibility = View.VISIBLE
        binding.mergeError.errorText.text = getString(R.string.error_no_internet_connection)
        binding.mergeError.errorUnableToLoadData.visibility = View.GONE
        binding.mergeError.mergeError.visibility = View.VISIBLE
    }

    /**
     * A selection error is only a short toast, so the list stays usable for another attempt.
     */
    internal fun showContactSelectionError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_select_contact_selection_error_message, Toast.LENGTH_SHORT).show()
    }

    internal fun hideError() {
        binding.mergeError.mergeError.visibility = View.GONE
    }

    internal fun showCreateContact() {
        binding.createContact.visibility = View.VISIBLE
    }

    internal fun hideCreateContact() {
        binding.createContact.visibility = View.GONE
    }

    override fun screenName(): String = "SelectContact"

    companion object {
        /**
         * The bundle key under which onSaveInstanceState stores selectedContactId and onCreate
         * reads it back.
         */
        private const val EXTRA_SELECTED_CONTACT_ID =
                "com.jalvifen.agent.contact.list.extra.SELECTED_CONTACT_ID"
    }
}
