/*
 * A screen that lists one contact's phone numbers so the user can pick which one a new SMS goes
 * to. The hosting activity provides the dependencies in onAttach, the contact comes from the
 * arguments in onViewCreated, and the presenter is built on its first use in onResume. The
 * presenter then pushes the card list and the title back through the view interface. Click
 * listeners and the presenter's view link are attached in onResume and removed in onPause. Because
 * the presenter is lazy, both the container and the contact must be set before the first onResume.
 */
package com.jalvifen.agent.conversations.newsms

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
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.databinding.FragmentSmsMultipleContactSelectionNumberBinding
import com.jalvifen.agent.databinding.ToolbarBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener

class SMSMultipleContactSelectionNumberFragment :
    BaseFragment<FragmentSmsMultipleContactSelectionNumberBinding>(),
    SMSMultipleContactSelectionNumberView {

    /**
     * Read from the arguments in onViewCreated; the presenter captures it when it is built, so it
     * must be set before the presenter is first touched.
     */
    private lateinit var multipleContact: Contact

    /**
     * Held only between onAttach and onDetach; each lazy dependency below dereferences it with !!,
     * so it must first be read while the fragment is attached, and keeps its value after the
     * container is cleared.
     */
    private var container: SMSMultipleContactSelectionNumberViewContainer? = null

    private val smsContactSearchManager: SMSContactSearchManager by lazy {
        container!!.smsContactSearchManager
    }

    private val navigator: Navigator by lazy {
        container!!.navigator
    }

    private val backButton: BackButton by lazy {
        container!!.backButton
    }

    private val countryPersistence: CountryPersistence by lazy {
        container!!.countryPersistence
    }

    /**
     * The toolbar navigation icon and the hardware back button go back one step, while the close
     * button (closeListener) returns to the root view.
     */
    private val closeNavigationListener: View.OnClickListener by lazy {
        View.OnClickListener { presenter.navigateBack() }
    }

    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                presenter.navigateBack()
            }
        }
    }

    private val closeListener: View.OnClickListener by lazy {
        View.OnClickListener { presenter.navigateBackToNewSmsView() }
    }

    private var _toolbarBinding: ToolbarBinding? = null
    private val toolbarBinding get() = _toolbarBinding!!

    /**
     * Built once per fragment instance, on the first onResume, from the callback, contact and
     * dependencies as they are at that moment.
     */
    internal val presenter: SMSMultipleContactSelectionNumberPresenter by lazy {
        SMSMultipleContactSelectionNumberPresenter(
            callback,
            multipleContact,
            navigator,
            countryPersistence,
            smsContactSearchManager
        )
    }

    /**
     * originalItem holds the raw phone string the presenter put into each card, so the selection
     * reaches the presenter without parsing the title.
     */
    private val listNumberClickListener: CobaltListCardAdapter.OnItemClickListener<String> by lazy {
        object : CobaltListCardAdapter.OnItemClickListener<String> {
            override fun onClick(item: CobaltListCardItem<String>) {
                presenter.onNumberSelected(item.originalItem)
            }
        }
    }

    /**
     * Stays null when the target fragment does not implement the callback; the presenter then
     * navigates without reporting a choice.
     */
    private var callback: SelectSMSContactCallback? = null
    private var numberListAdapter: CobaltListCardAdapter<String>? = null

    override fun screenName(): String = "SMSMultipleContactSelectionNumberFragment"

    /**
     * The toolbar binding is bound on the same root view, so the toolbar views must be part of
     * this layout.
     */
    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSmsMultipleContactSelectionNumberBinding =
        FragmentSmsMultipleContactSelectionNumberBinding.inflate(inflater, container, false)
            .also { _toolbarBinding = ToolbarBinding.bind(it.root) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host activity does not provide the dependencies that the lazy fields
        // read.
        if (context is SMSMultipleContactSelectionNumberViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${SMSMultipleContactSelectionNumberViewContainer::class.java.simpleName}")
        }
        (targetFragment as? SelectSMSContactCallback)?.let {
            callback = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarBinding.toolbar.title = getString(R.string.fragment_multiple_contact_toolbar_title)
        toolbarBinding.closeButton.visibility = View.VISIBLE

        // Throws if the fragment was created without withArgs, which is what stores this argument.
        multipleContact = requireArguments().getParcelable(EXTRA_MULTIPLE_CONTACT)
            ?: throw IllegalArgumentException("Required value was null.")

        numberListAdapter = CobaltListCardAdapter(layoutInflater)
        binding.multipleContactList.apply {
            adapter = numberListAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onResume() {
        super.onResume()

        // Adding the view makes the presenter render the list and title straight away, so they are
        // refreshed on every resume.
        presenter.addListener(this)

        numberListAdapter?.clickListener = listNumberClickListener
        toolbarBinding.toolbar.setNavigationOnClickListener(closeNavigationListener)
        backButton.setOnClickListener(onBackClickListener)
        toolbarBinding.closeButton.setOnClickListener(closeListener)
    }

    override fun onPause() {
        // Detaches the view and clears every listener set in onResume, so no click reaches the
        // presenter while the fragment is paused.
        presenter.removeListener()

        numberListAdapter?.clickListener = null
        toolbarBinding.toolbar.setNavigationOnClickListener(null)
        backButton.setOnClickListener(null)
        toolbarBinding.closeButton.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // After this, toolbarBinding throws through its !!, so it must not be read until the next
        // view is created.
        _toolbarBinding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun showPhoneNumberList(
        cardListItems: List<CobaltListCardItem<String>>,
        selectedItem: CobaltListCardItem<String>
    ) {
        // The adapter is null before onViewCreated, so the call does nothing then.
        numberListAdapter?.let {
            it.setItems(cardListItems)
            it.setSelected(selectedItem)
        }
    }

    override fun showContactInfo(contactName: String) {
        with(binding.multipleContactTitle) {
            // The title puts the stored contact's name into a string resource; the subtitle is
            // fixed text.
            text = getString(R.string.fragment_multiple_contact_title, multipleContact.name)
        }
        with(binding.multipleContactSubtitle) {
            text = getString(R.string.fragment_multiple_contact_subtitle)
        }
    }

    companion object {

        private const val EXTRA_MULTIPLE_CONTACT = "EXTRA_MULTIPLE_CONTACT"

        /**
         * Keeps the contact in the arguments bundle, which onViewCreated requires and which the
         * framework restores when the fragment is recreated.
         */
        fun withArgs(contact: Contact): SMSMultipleContactSelectionNumberFragment =
            SMSMultipleContactSelectionNumberFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_MULTIPLE_CONTACT, contact)
                }
            }
    }
}
